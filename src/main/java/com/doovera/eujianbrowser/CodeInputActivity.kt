/*
 * Shows the code entry screen and watches the input with CodeInputWatcher. On submit it disables
 * the button, shows progress, and runs TenantCodeVerifier in the lifecycle scope with the trimmed
 * code and the v3 switch state. Nothing in this class calls setLoading(false); the verifier
 * receives the activity.
 */
package com.doovera.eujianbrowser

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.api.BackendApi
import app.exam.CodeInputWatcher
import app.exam.TenantCodeVerifier
import com.doovera.eujianbrowser.data.PreferenceManager
import com.doovera.eujianbrowser.data.api.ApiService
import kotlinx.coroutines.launch
import ui.CodeInputBinding

/** Asks for the institution code and checks it against the institution's backend. */
class CodeInputActivity : AppCompatActivity() {
    lateinit var binding: CodeInputBinding
    lateinit var preferenceManager: PreferenceManager
    lateinit var api: ApiService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CodeInputBinding.inflate(layoutInflater)
        setContentView(binding.rootView)
        preferenceManager = PreferenceManager(this)
        api = ApiService.create(this)
        binding.codeInput.addTextChangedListener(CodeInputWatcher(this))
        binding.submitButton.setOnClickListener {
            setLoading(true)
            // The code and the switch are read when the button is tapped, so later edits do not
            // change a verification already in flight.
            val verifier = TenantCodeVerifier(BackendApi(api), binding.codeInput.text.toString().trim(), this, binding.v3Switch.isChecked)
            // A coroutine in lifecycleScope is cancelled when the activity is destroyed.
            lifecycleScope.launch { verifier() }
        }
    }

    fun setLoading(loading: Boolean) {
        binding.submitButton.isEnabled = !loading
        binding.progress.visibility = if (loading) View.VISIBLE else View.GONE
    }
}
