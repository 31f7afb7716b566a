/*
 * Routes answer-quiz operations from params[1] to AnswerService: join, op with the option parsed
 * from params[2], help, ask and close. Each comparison puts the literal first, so a null operation
 * simply matches nothing and is ignored.
 */
package cmd;

import mmo.activity.AnswerService;

public class CmdAnswer extends Cmd {

    @Override
    public void run(String[] params) throws Exception {
        String op = params[1];

        if ("join".equals(op)) {
            AnswerService.join(uuid);
            return;
        }
        if ("op".equals(op)) {
            AnswerService.answer(uuid, toInt(params[2]));
            return;
        }
        if ("help".equals(op)) {
            AnswerService.help(uuid);
            return;
        }
        if ("ask".equals(op)) {
            AnswerService.ask(uuid);
            return;
        }
        if ("close".equals(op)) {
            AnswerService.close(uuid);
            return;
        }

    }

}
