package engine.db;

import java.io.Serializable;

/**
 * A plain bean stored by DB.insert/DB.read in the table named by its class less "Bean", one
 * column per property.
 */
public abstract class Pojo implements Serializable {
}
