/*
 * Card that inflates an avatar layout into itself, loads image URIs into its image view, and
 * renders a name as its first character, with text and background colors derived from that name.
 */
package com.mivozo.ireader.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.util.setPaletteBackground
import app.util.setPaletteTextColor
import com.facebook.drawee.view.SimpleDraweeView
import com.mivozo.ireader.LayoutIds
import com.mivozo.ireader.ViewIds

class AvatarView : CardView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateLayout()
    }

    private fun inflateLayout() {
        // attachToRoot true makes the inflated views children of this card, which the setters'
        // findViewById calls depend on.
        LayoutInflater.from(context).inflate(LayoutIds.reader_view_avatar, this, true)
    }

    var image = ""
        set(value) {
            field ?: return
            field = value
            findViewById<SimpleDraweeView>(ViewIds.img_avatar).setImageURI(value)
        }

    var name = ""
        set(value) {
            // The name must contain a non-whitespace character, since first() throws on an empty
            // trimmed string.
            findViewById<TextView>(ViewIds.txt_name).text = value.trim().first().toString()
            findViewById<TextView>(ViewIds.txt_name).setPaletteTextColor(value)
            findViewById<View>(ViewIds.v_bg).setPaletteBackground(value)
            field = value
        }
}
