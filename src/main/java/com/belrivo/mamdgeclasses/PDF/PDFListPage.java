/*
 * Shows the activity_p_d_f_list_page layout and adds no behaviour beyond the standard activity
 * setup.
 */
package com.belrivo.mamdgeclasses.PDF;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belrivo.mamdgeclasses.R;

public class PDFListPage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_d_f_list_page);
    }
}
