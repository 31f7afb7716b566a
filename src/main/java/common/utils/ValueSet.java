/*
 * Mutable holder for two public ints, value and pos.
 */
package common.utils;

class ValueSet{

	public ValueSet(){
	}
	public int value;
	public int pos;	
}
