package com.lanvavia.nnyc.module;

import android.os.Bundle;
import android.widget.TextView;

import com.lanvavia.nnyc.R;
import com.lanvavia.nnyc.base.appbar.AppBarActivity;

/**
 * The unit a row of the unit list opens: the book as title, the unit's name, number and
 * description, and how many words it holds, all from the row's extras.
 */
public class UnitStartActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_start);
        setTitle(getIntent().getStringExtra("bookName"));
        ((TextView) findViewById(R.id.unitStartNameTextView)).setText(getIntent().getStringExtra("unitNameTop"));
        ((TextView) findViewById(R.id.unitStartNumberTextView)).setText(getIntent().getStringExtra("unitNameNumber"));
        ((TextView) findViewById(R.id.unitStartTitleTextView)).setText(getIntent().getStringExtra("unitTitle"));
        ((TextView) findViewById(R.id.unitStartWordTextView)).setText(getString(R.string.customWordListCount, getIntent().getStringExtra("unitWord")));
    }
}
