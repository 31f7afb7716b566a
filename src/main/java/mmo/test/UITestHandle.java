/*
 * Admin handler that, when invoked, prints to standard output the name, state and full stack of
 * each thread in RUNNABLE state; it writes nothing to the HTTP response.
 */
package mmo.test;

import common.admin.IAdminHandler;

import java.util.Map;

import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;

public class UITestHandle implements IAdminHandler {

	@Override
	public void exec(HttpRequest request, HttpResponse response) {
		Map<Thread,StackTraceElement[]> m =Thread.getAllStackTraces();
		for (Thread d : m.keySet()) {
			// The separator is printed for every thread, so threads that are skipped show up as
			// empty sections.
			System.out.println("----------------");
			if (d.getState().toString().equals("RUNNABLE")) {
				System.out.println(d.getName()+":"+d.getState());
				for (StackTraceElement e : m.get(d)) {
					System.out.println(e.toString());
				}
			}
		}
	}
}
