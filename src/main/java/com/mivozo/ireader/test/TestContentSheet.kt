/*
 * Bottom sheet dialog that shows a URL, a title and a block of text taken from its arguments
 * bundle. onCreateView inflates the binding, which onViewCreated then fills from the "url",
 * "title" and "content" string arguments.
 */
package com.mivozo.ireader.test

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mivozo.ireader.databinding.ReaderTestFragContentBinding

class TestContentSheet : BottomSheetDialogFragment() {

    lateinit var layout: ReaderTestFragContentBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        layout = ReaderTestFragContentBinding.inflate(inflater, container, false)
        return layout.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing bundle or key gives null here, and the text view is left empty.
        layout.url.text = arguments?.getString("url")
        layout.title.text = arguments?.getString("title")
        layout.txt.text = arguments?.getString("content")
    }
}
