/*
 * Dispatches ranking commands from params[1] to ChartsService. Numeric parameters go through
 * Integer.parseInt, so a non-numeric value throws out of run.
 */
package cmd;

import mmo.charts.ChartsService;

public class CmdCharts extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		if (params[1].equals("chartsView")) {
			ChartsService.chartsView(Integer.parseInt(params[2]), uuid);
		}else if(params[1].equals("searchCharts")) {
			//搜索
			ChartsService.searchCharts(uuid, params[2], Integer.parseInt(params[3]));
		}else if(params[1].equals("show")) {
			//设置是否展示
			ChartsService.setIsShow(uuid, Integer.parseInt(params[2]));
		}else if(params[1].equals("myCharts")) {
			ChartsService.getSearcheMyCharts(uuid, Integer.parseInt(params[2]));
		}
	}
	
	

}
