/*
 * A drop rule that adds nothing and ignores its configuration.
 */
package mmo.pk.dropRule;

public class EndDropFilter extends DropFilter
{

	@Override
	public void run(Params obj) {
		
	}

	@Override
	public void paser(String str) {

	}

}
