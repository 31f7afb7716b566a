/*
 * Empty abstract type implementing IScriptHandler; it adds no members of its own.
 */
package mmo.map.room;

import common.scripts.handler.IScriptHandler;

public abstract class InstanceScript implements IScriptHandler {
}
