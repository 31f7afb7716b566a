/*
 * Defines six fishing areas, each holding catch item ids and percentage weights taken from Def at
 * the same index. getValueOf maps a 1-based map area to A through F, while getPosi gives the
 * 0-based row. fish rolls 1 to 100 and walks the cumulative weights. If the weights never reach
 * the roll, it returns a random junk item from that area's Def.SUNDRIES row.
 */
package mmo.activity;

import mmo.utils.Def;

import org.apache.commons.lang.math.RandomUtils;

public enum FishEnum
{
	A(Def.FISH[0],Def.PROBABILITY[0]){

		@Override
		public int getPosi()
		{
			return 0;
		}
		
	},B(Def.FISH[1],Def.PROBABILITY[1]){

		@Override
		public int getPosi()
		{
			return 1;
		}
		
	},C(Def.FISH[2],Def.PROBABILITY[2]){

		@Override
		public int getPosi()
		{
			return 2;
		}
		
	},D(Def.FISH[3],Def.PROBABILITY[3]){

		@Override
		public int getPosi()
		{
			return 3;
		}
		
	},E(Def.FISH[4],Def.PROBABILITY[4]){

		@Override
		public int getPosi()
		{
			return 4;
		}
		
	},F(Def.FISH[5],Def.PROBABILITY[5]){

		@Override
		public int getPosi()
		{
			return 5;
		}
		
	};
	private int[] fish;
	private int[] probability;
	
	private FishEnum(int[] fish,int[] probability) {
		this.fish=fish;
		this.probability=probability;
	}
	
	public abstract int getPosi();
	
	
	/**
	 * Areas are 1-based here, whereas getPosi is 0-based, so area 3 gives C with row 2.
	 */
	public static FishEnum getValueOf(int posi){
		switch (posi) {
		case 1: return A;
		case 2:	return B;
		case 3:	return C;
		case 4:	return D;
		case 5:	return E;
		case 6:	return F;
		}
		return null;
	}
	
	public  int fish(){
		// With weights {30,20,10}, a roll of 45 passes 30 and stops at 50, so it returns fish[1];
		// a roll of 75 never reaches the total of 60 and falls back to a junk item.
		int  result  =  RandomUtils.nextInt(100) +  1 ;
		int  r = -1;
		int  sum = 0;
		boolean isFish = false;
		// fish must hold at least as many entries as probability, since r indexes it directly.
		for(int i=0;i < probability.length;i++){		
			sum += probability[i];
			r++;
			if(sum >= result){
				isFish = true;
				break;
			}
		}
		if(isFish){
			return fish[r];
		}
		return Def.SUNDRIES[getPosi()][RandomUtils.nextInt(Def.SUNDRIES[getPosi()].length)];
	}
}
