/*
 * Maps each params[1] keyword to a fixed id passed to MapService.find for the current player.
 * "life" and unknown keywords do nothing, and "honestPoint" and "pointCopy" pass the same id.
 */
package cmd;

import mmo.map.MapService;

public class CmdFind extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		String op = params[1];
		if(op.equals("life")){
			// life 不做处理
		}else if(op.equals("honestPoint")){
			MapService.find(uuid, 337206);
		}else if(op.equals("halidom")){
			MapService.find(uuid, 337201);
		}else if(op.equals("pointCopy")){
			MapService.find(uuid, 337206);
		}else if(op.equals("warehouse")){
			MapService.find(uuid, 337213);
		}else if(op.equals("fix")){
			MapService.find(uuid, 337212);
		}else if(op.equals("sale")){
			MapService.find(uuid, 337207);
		}else if(op.equals("activity")){
			MapService.find(uuid, 16173);
		}
	}	
}
