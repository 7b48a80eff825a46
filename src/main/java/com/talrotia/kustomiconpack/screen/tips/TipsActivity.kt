/*
 * Lists the tips string array, one simple row each, with an up arrow that just finishes the
 * activity.
 */
package com.talrotia.kustomiconpack.screen.tips

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ArrayAdapter
import android.widget.ListView
import com.talrotia.kustomiconpack.R

/** The app's tips, one a row. */
class TipsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tips)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<ListView>(R.id.tips_list).adapter =
                ArrayAdapter(this, android.R.layout.simple_list_item_1, resources.getStringArray(R.array.tips))
    }

    /**
     * Finishing returns to whichever screen started the tips, not a fixed parent; true marks the
     * up press handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
