/*
 * Routes the forest action named in params[1] to AncientForest. enter and openForestUI also pass
 * the integer in params[2].
 */
package cmd;

import mmo.copy.AncientForest;

public class CmdToForest extends Cmd{
    
    @Override
    public void run(String[] params) throws Exception {
        String op = params[1];
        // Calling equals on the literal stops a null op from throwing. Unknown ops return without
        // doing anything.
        if("enter".equals(op)){
            AncientForest.enter(uuid,toInt(params[2]));
            return;
        }
        if("addStayTime".equals(op)){
            AncientForest.addStayTime(uuid);
            return;
        }
        if("openForestMainUI".equals(op)){
            AncientForest.openForestMainUI(uuid);
            return;
        }
        if("openForestUI".equals(op)){
            AncientForest.openForestSubUI(uuid,toInt(params[2]));
            return;
        }
    }

}
