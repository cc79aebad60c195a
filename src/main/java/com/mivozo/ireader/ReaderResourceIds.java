/*
 * Holds compile-time int constants that identify raw resources, several of them vertex and
 * fragment entries sharing a prefix. Each one is a static final int literal, so code compiled
 * against this class keeps its own copy of the value, and these numbers must stay equal to the
 * generated resource table.
 */
package com.mivozo.ireader;

/**
 * Raw resource identifiers, mostly the reader's shader sources.
 */
public abstract class ReaderResourceIds {
    public static final int com_android_billingclient_heterodyne_info = 2131886083;

    public static final int com_android_billingclient_registration_info = 2131886084;

    public static final int firebase_common_keep = 2131886085;

    public static final int reader_f_fade = 2131886089;

    public static final int reader_f_translation = 2131886090;

    public static final int reader_fold_back_fragment_shader = 2131886091;

    public static final int reader_fold_back_vertex_shader = 2131886092;

    public static final int reader_fragment_shader = 2131886093;

    public static final int reader_line_fragment = 2131886094;

    public static final int reader_line_vertex = 2131886095;

    public static final int reader_shadow_fragment_shader = 2131886096;

    public static final int reader_shadow_vertex_shader = 2131886097;

    public static final int reader_v_translation = 2131886098;

    public static final int reader_vertex_shader = 2131886099;

}
