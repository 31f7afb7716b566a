package mmo.templet;

/**
 * Parameter type of the unused MonsterTemplate and GateTemplate constructors, which ignore it.
 */
public class StatsSet {
}
