// Stand-in for the host framework's share-content class; its nested a is only a return type here.
package cn.sharesdk.framework.a.b;

public class f {
	public static class a {
	}
}
