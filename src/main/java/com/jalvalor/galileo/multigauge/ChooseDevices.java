/*
 * Wires each of the three rows of the layout to its gauge screen, so a tap starts that activity.
 * onCreate must set the content view before openOnClick looks up the rows.
 */
package com.jalvalor.galileo.multigauge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TableRow;

/**
 * Lists the three gauge screens; a tap on a row opens that screen.
 */
public class ChooseDevices extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_devices_layout);
        getSupportActionBar().setTitle("Choose Devices");

        openOnClick(R.id.multi_gauge_row, DeviceDetailActivity.class);
        openOnClick(R.id.afr_row, DeviceDetailAFRActivity.class);
        openOnClick(R.id.vac_boost_row, DeviceDetailVacBoostActivity.class);
    }

    /**
     * gaugeScreen is final so the listener can capture it. ChooseDevices.this is needed because a
     * plain this inside the listener is the listener, not an activity.
     */
    private void openOnClick(int rowId, final Class<?> gaugeScreen)
    {
        final TableRow row = (TableRow)findViewById(rowId);
        row.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ChooseDevices.this.startActivity(new Intent(ChooseDevices.this, gaugeScreen));
            }
        });
    }
}
