/*
 * A start screen that takes a user id and a class from a spinner, stores them in the local SQLite
 * database myDb, and starts one of three pages depending on which button was clicked. The stored
 * row is how the other pages learn the user and class; VideoListActivity reads it back in its
 * onCreate.
 */
package com.belrivo.mamdgeclasses;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belrivo.mamdgeclasses.PDF.PDFListPage;
import com.belrivo.mamdgeclasses.WhatsNew.WhatsNewActivity;

public class MainActivity extends AppCompatActivity {

    private EditText userid;
    private Spinner stdClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        userid = findViewById(R.id.userid);
        stdClass = findViewById(R.id.stdClass);
    }

    // the three buttons: save the user and class as the one row of msc, then open the page
    public void Open(View view) {
        String user = userid.getText().toString().trim();
        // An id made only of spaces trims to empty and is refused with a toast, so nothing is
        // stored and no page starts.
        if (user.isEmpty()) {
            Toast.makeText(this, "Enter your user id", Toast.LENGTH_SHORT).show();
            return;
        }
        SQLiteDatabase sdB = openOrCreateDatabase("myDb", MODE_PRIVATE, null);
        sdB.execSQL("CREATE TABLE IF NOT EXISTS msc(value VARCHAR, value1 VARCHAR)");
        // Deleting first keeps msc at exactly one row, which readers rely on when they take the
        // first row; each click replaces the earlier user and class.
        sdB.execSQL("DELETE FROM msc");
        sdB.execSQL("INSERT INTO msc(value, value1) VALUES(?, ?)", new Object[]{user, stdClass.getSelectedItem().toString()});
        sdB.close();
        // Any button other than whatsnew or videos falls through to the PDF list.
        Class<?> page = view.getId() == R.id.whatsnew ? WhatsNewActivity.class
                : view.getId() == R.id.videos ? VideoListActivity.class : PDFListPage.class;
        startActivity(new Intent(this, page));
    }
}
