/*
 * A bottom-sheet fragment that lists subscription products from BillingManager in a three-column
 * grid and lets the user start a purchase. After the view is created, observeBilling connects,
 * fetches the product details and fills the adapter. It then preselects one entry through
 * selectSku. The fragment's selectedSku field is shared with Holder, which reaches the fragment
 * through the adapter's contextData. Holder uses it to mark the chosen row and updates it when a
 * row is tapped. Purchases go through BillingManager.connect, then isConnected, then
 * launchPurchaseFlow. They start either from the main button with the selected product or from a
 * row's own button with that row's product.
 */
package com.mivozo.ireader

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import app.base.BaseActivity
import com.android.billingclient.api.SkuDetails
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mivozo.adapter.BindingRecycleAdapter
import com.mivozo.adapter.BindingRecycleHolder
import com.mivozo.ireader.databinding.ReaderFragSubscriptionBinding
import com.mivozo.ireader.databinding.ReaderItemSubscriptionBinding
import app.util.runInMain
import app.util.runInMainDelayed
import app.util.showLongToast
import app.util.localize
import app.util.setOnAntiShakeClick
import app.util.subscribeWithResult

class SubscriptionFragment : BottomSheetDialogFragment() {
    lateinit var layout: ReaderFragSubscriptionBinding
    /**
     * Stays null until observeBilling loads products successfully, so the main subscribe button
     * does nothing before then.
     */
    private var selectedSku: SkuDetails? = null
    val adapter by lazy {
        // The fragment itself is passed in as context data, which Holder.bindData casts back to
        // SubscriptionFragment.
        object : BindingRecycleAdapter<SkuDetails, ReaderItemSubscriptionBinding, Holder>(this) {}
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        layout = ReaderFragSubscriptionBinding.inflate(inflater, container, false)
        return layout.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        layout.rcySku.layoutManager = GridLayoutManager(activity, 3)
        layout.rcySku.adapter = adapter
        // Reconnects before every purchase rather than relying on the connection opened by
        // observeBilling, and launches the flow only if that connection succeeded.
        layout.btnSubscript.setOnAntiShakeClick {
            if (getSelectedSku() != null) {
                val activity = requireActivity()
                if (activity is BaseActivity) {
                    activity.createLoadingDialog()
                    BillingManager.connect(activity).subscribe {
                        // The loading dialog is closed from a posted main-thread task, whether or
                        // not the purchase flow is launched.
                        runInMainDelayed(1) {
                            activity.dismissLoading()
                        }
                        if (BillingManager.isConnected()) {
                            // Reads the selection again at callback time, so a row tapped while
                            // connecting takes effect.
                            BillingManager.launchPurchaseFlow(activity, getSelectedSku()!!)
                        }
                    }
                }
            }
        }
        layout.btnCancelSubscript.setOnAntiShakeClick {
            val i = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/account/subscriptions?package=" + requireActivity().packageName)
            )
            requireActivity().startActivity(i)
        }
        observeBilling()
    }

    fun getSelectedSku(): SkuDetails? {
        return selectedSku
    }

    fun observeBilling() {
        val baseActivity = (activity as BaseActivity)
        // Both outcomes close the sheet on failure, after a 500 ms delay, and show a long toast.
        // Only a successful product fetch keeps it open.
        BillingManager.connect(requireActivity()).subscribe {
            if (BillingManager.isConnected()) {
                BillingManager.getSkuDetails().subscribeWithResult() { skuResult ->
                    runInMainDelayed(500) {
                        layout.loading.visibility = View.GONE
                        if (skuResult.isSuccess()) {
                            adapter.datas.clear()
                            // Replaces rather than appends, so a repeated load does not duplicate
                            // entries.
                            adapter.datas.addAll(skuResult.data)
                            // Sorts ascending by price in micros. With three products priced 1, 3
                            // and 6 units, the indices become 0, 1 and 2, and size / 2 = 1 selects
                            // the 3-unit one. With two products it picks index 1, the dearer one.
                            adapter.datas.sortBy { it.priceAmountMicros }
                            // Preselect the middle entry of the price-sorted list
                            selectSku(adapter.datas[adapter.datas.size / 2])
                            adapter.notifyDataSetChanged()
                            // Forces the bottom sheet to re-measure now that the grid has content.
                            layout.root.requestLayout()
                        } else {
                            baseActivity.showLongToast(skuResult.exception.message ?: "Sku Error!")
                            runInMainDelayed(500) {
                                dismiss()
                            }
                        }
                    }
                }
            } else {
                runInMainDelayed(500) {
                    baseActivity.dismissLoading()
                    // Dismisses both the activity's loading dialog and this sheet.
                    dismiss()
                }
                baseActivity.showLongToast("Error!")
            }
        }
    }

    /**
     * Stores the choice that bindData and the subscribe button read. The button label changes only
     * for the three product ids listed. Any other id is still selected but keeps the previous
     * label.
     */
    fun selectSku(sku: SkuDetails) {
        selectedSku = sku
        if (sku.sku == "com.mineno.eggyolk.one") {
            layout.btnSubscript.text = context?.localize("订阅 ${sku.price} / 月")
        } else if (sku.sku == "com.mineno.eggyolk.three") {
            layout.btnSubscript.text = context?.localize("订阅 ${sku.price} / 3个月")
        } else if (sku.sku == "com.mineno.eggyolk.six") {
            layout.btnSubscript.text = context?.localize("订阅 ${sku.price} / 6个月")
        }
    }

    class Holder(itemView: View) :
        BindingRecycleHolder<ReaderItemSubscriptionBinding, SkuDetails>(itemView) {
        @SuppressLint("CheckResult")
        override fun bindData(data: SkuDetails, payloads: List<Any>) {
            // Valid only because the adapter was built with the fragment as its context data.
            val fragment = contextData as SubscriptionFragment
            // The product's own title is the fallback for ids not matched below. Price and
            // description then keep whatever text they had.
            binding.txtTitle.text = data.title
            if (data.sku == "com.mineno.eggyolk.one") {
                binding.txtTitle.text = itemView.context.localize("连续包月")
                binding.txtPrice.text = data.price + " / 月"
                binding.txtDesc.text = "免广告1个月"
            } else if (data.sku == "com.mineno.eggyolk.three") {
                binding.txtTitle.text = itemView.context.localize("连续包季")
                binding.txtPrice.text = data.price + " / 3个月"
                binding.txtDesc.text = "免广告3个月"
            } else if (data.sku == "com.mineno.eggyolk.six") {
                binding.txtTitle.text = itemView.context.localize("连续半年包")
                binding.txtPrice.text = data.price + " / 6个月"
                binding.txtDesc.text = "免广告6个月"
            }
            // Rows are compared with equals against the single stored selection. That means at
            // most one row shows the checked mark and background for each distinct product.
            if (data == fragment.getSelectedSku()) {
                binding.ckbSelected.visibility = View.VISIBLE
            } else {
                binding.ckbSelected.visibility = View.GONE
            }
            binding.ckbSelected.isChecked = data == fragment.getSelectedSku()
            binding.root.setBackgroundResource(
                if (data == fragment.getSelectedSku()) R.drawable.reader_bg_subscription_checked else R.drawable.reader_bg_subscription
            )
            binding.root.setOnClickListener {
                fragment.selectSku(data)
                runInMain {
                    // Rebinds every row so the previously selected row loses its mark as the new
                    // one gains it.
                    fragment.adapter.notifyDataSetChanged()
                }
            }
            // Buys this row's product directly, independent of the current selection.
            binding.btnSub.setOnAntiShakeClick {
                val activity = (contextData as SubscriptionFragment).requireActivity()
                if (activity is BaseActivity) {
                    activity.createLoadingDialog()
                    BillingManager.connect(activity).subscribe {
                        runInMainDelayed(1) {
                            activity.dismissLoading()
                        }
                        if (BillingManager.isConnected()) {
                            BillingManager.launchPurchaseFlow(activity, data)
                        }
                    }
                }
            }
        }
    }
}
