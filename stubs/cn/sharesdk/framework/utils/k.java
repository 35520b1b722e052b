// Stand-in for the host framework's thread helper: k.a(task) runs task.a() on a background thread.
package cn.sharesdk.framework.utils;

public class k {
	public interface a {
		void a();
	}

	public static void a(a task) {
		new Thread(task::a).start();
	}
}
