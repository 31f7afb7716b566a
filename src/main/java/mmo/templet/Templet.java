/*
 * Empty serializable base extended by template classes such as TaskTemplate and VipTemplate.
 */
package mmo.templet;

import java.io.Serializable;

public abstract class Templet implements Serializable {
}
