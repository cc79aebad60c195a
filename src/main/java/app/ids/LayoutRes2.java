/*
 * Two layout ids as compile-time int constants, read through the class name.
 */
package app.ids;

/**
 * 布局资源
 */
public abstract class LayoutRes2 {

	public static final int dialog_md = 2131558475;
	public static final int layout_auto_load = 2131558481;

}
