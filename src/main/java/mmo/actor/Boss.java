/*
 * Boss is a Monster whose behaviour can be taken over by a script named in its template. Each
 * overridden AI hook builds a fresh AiEvn pointing at this boss and runs the script method named
 * by the matching Def.BossMethod constant. When the script sets scriptRun, the hook stops there;
 * otherwise most hooks fall back to the Monster behaviour. The script name is read once when the
 * boss is built, so a later template change is not picked up until init2 runs again.
 */
package mmo.actor;

import common.scripts.handler.ScriptHandler;

import mmo.templet.NpcTemplate;
import mmo.utils.Def;

import org.apache.commons.lang.StringUtils;

public class Boss extends Monster{
	/**
	 * Script name from the template, or null when the template's script is empty; null means every
	 * hook except deadAi uses the Monster behaviour.
	 */
	String script = null;
	public Boss(long uuid, NpcTemplate template) {
		super(uuid, template);
		init2();
	}

	/**
	 * Called from the constructor after super, so _template is already set when the script is read
	 * and the speed reloaded.
	 */
	public void init2() {
		script = StringUtils.isEmpty(_template.getScript()) ? null : _template.getScript();
		reloadSpeed();
	}

	/**
	 * ai 总控制
	 */
	@Override
	public void ai() {
		// Runs only on ticks that are a multiple of ai_time, so with ai_time 5 the script sees
		// ticks 0, 5, 10 and so on. Without a script, or when the script does not set scriptRun,
		// nothing further happens here.
		if(runTime % ai_time !=0){return;}
		if(script!=null){
			AiEvn evn = new AiEvn();
			evn.monster = this;
            ScriptHandler.handlerTask(script, "method", Def.BossMethod.ai, "evn", evn);
            if (evn.scriptRun) {
                return;
            }
		}

	}

	@Override
	public void moveImpl() {

		if(script!=null){
			AiEvn evn = new AiEvn();
			evn.monster = this;
            ScriptHandler.handlerTask(script, "method", Def.BossMethod.moveImpl, "evn", evn);
            if (evn.scriptRun) {
                return;
            }
		}
		super.moveImpl();
	}

	/*
	 * 扫描
	 */
	@Override
	public void scanTager() {
		if(script!=null){
			AiEvn evn = new AiEvn();
			evn.monster = this;
            ScriptHandler.handlerTask(script, "method", Def.BossMethod.scanTager, "evn", evn);
            if (evn.scriptRun) {
                return;
            }
		}
		super.scanTager();
	}

	@Override
	public void patrol() {
		if(script!=null){
			AiEvn evn = new AiEvn();
			evn.monster = this;
            ScriptHandler.handlerTask(script, "method", Def.BossMethod.patrol, "evn", evn);
            if (evn.scriptRun) {
            	return;
            }
		}
		super.patrol();
	}

	@Override
	public void moveToBorn() {
		if(script!=null){
			AiEvn evn = new AiEvn();
			evn.monster = this;
            ScriptHandler.handlerTask(script, "method", Def.BossMethod.moveToBorn, "evn", evn);
            if (evn.scriptRun) {
                return;
            }
		}
		super.moveToBorn();
	}

	@Override
	public long filterTager() {
		if(script!=null){
			AiEvn evn = new AiEvn();
			evn.monster = this;
            ScriptHandler.handlerTask(script, "method", Def.BossMethod.filterTager, "evn", evn);
            if (evn.scriptRun) {
                // The script supplies the chosen target's uuid through evn.filterTager, and that
                // value is returned as is.
                return evn.filterTager;
            }
		}
		return super.filterTager();
	}

	@Override
	public void attack() {
		// A template AI type of 4, a zero attack speed or no current target stops the attack
		// before any script or Monster logic runs.
		if (_template.getAi() == 4) {
			return;
		}
		if(_template.getPkspeed() == 0){
			return;
		}
		if(attackUuid == 0){
			return ;
		}
		if(script!=null){
			// The attack speed acts as a tick interval for scripted attacks: with pkspeed 3 the
			// script is called on ticks 0, 3, 6. The zero check above keeps this modulo from
			// dividing by zero. The interval is only applied on this scripted path.
			if(runTime % _template.getPkspeed() !=0){return;}
			AiEvn evn = new AiEvn();
			evn.monster = this;
            ScriptHandler.handlerTask(script, "method", Def.BossMethod.attack, "evn", evn);
            if (evn.scriptRun) {
                return;
            }

		}
		super.attack();
	}

	@Override
	public void deadAi() {
		AiEvn evn = new AiEvn();
		evn.monster = this;
		// The script field is passed on even when it is null, and there is no Monster fallback
		// whether or not the script handles the event.
		ScriptHandler.handlerTask(script, "method", Def.BossMethod.deadAi, "evn", evn);
		if (evn.scriptRun) {
			return;
		}

	}

}
