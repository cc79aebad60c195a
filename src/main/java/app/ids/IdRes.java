/*
 * Holds view ids as compile-time int constants on an abstract class, read as IdRes.name with no
 * instance or state. txt_title here (2131362929) is a different value from StyleRes.txt_title, so
 * the class qualifier decides which id a caller gets.
 */
package app.ids;

/**
 * 配置资源 id
 */
public abstract class IdRes {

	public static final int loading = 2131362406;
	public static final int body = 2131362002;

	public static final int txt_message = 2131362891;
	public static final int ckb_option = 2131362135;
	public static final int btn_ok = 2131362065;
	public static final int btn_cancel = 2131362027;

	public static final int txt_title = 2131362929;

	public static final int linearLayout = 2131362372;
	public static final int scroll = 2131362691;
	public static final int button = 2131362108;

	public static final int all = 2131361941;

	public static final int top = 2131362829;
	public static final int left = 2131362362;
	public static final int right = 2131362660;
	public static final int bottom = 2131362006;
	public static final int both = 2131362005;

	public static final int main = 2131362409;

	public static final int view = 2131362962;
	public static final int WIDTH = 2131361830;
	public static final int HEIGHT = 2131361804;
	public static final int title = 2131362823;
}
