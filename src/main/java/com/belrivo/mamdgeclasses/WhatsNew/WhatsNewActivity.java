/*
 * Shows the news feed with pull-to-refresh and a title search. onCreate reads the user and class
 * from the first row of the local msc table, then posts a first load. Loadrecycler, which
 * onRefresh also calls, clears arrayList, sends a select statement to the SelectLink URL and fills
 * arrayList from the JSON reply. Filtering never changes arrayList: filter builds a new list from
 * it and hands that to the adapter, and every successful load ends by reapplying the current
 * search text. Back returns to MainActivity.
 */
package com.belrivo.mamdgeclasses.WhatsNew;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belrivo.mamdgeclasses.MainActivity;
import com.belrivo.mamdgeclasses.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WhatsNewActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout mSwipeRefreshLayout;
    ArrayList<WhatsNewClass> arrayList;
    private EditText search;
    private RecyclerView recyclerView;
    WhatsAppAdapter adapter;
    private String stdClass;
    private String query;
    /**
     * Static, so it outlives this activity; it is set again from the msc table on every onCreate.
     */
    public static String Global_user="";
    private SQLiteDatabase sdB;
    Cursor c;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_whats_new);


        //-----------------------------Sqlite Setup--------------------
        sdB=openOrCreateDatabase("myDb",MODE_PRIVATE, null);
        // Creating the table when it is absent keeps the select from failing on a new database,
        // but the lines below expect at least one row: with none, moveToFirst leaves the cursor
        // unpositioned and getString throws.
        sdB.execSQL("CREATE TABLE IF NOT EXISTS msc(value VARCHAR, value1 VARCHAR)");
        c=sdB.rawQuery("SELECT * FROM msc",null);
        c.moveToFirst();
        // Only the first row is used: column value becomes Global_user and value1 becomes
        // stdClass.
        Global_user=c.getString(c.getColumnIndex("value"));
        stdClass=c.getString(c.getColumnIndex("value1"));
        // The cursor and the database are closed at once, since nothing else here reads sdB.
        c.close();
        sdB.close();

        arrayList=new ArrayList<>();
        adapter=new WhatsAppAdapter(arrayList, WhatsNewActivity.this);

        search=findViewById(R.id.search);
        mSwipeRefreshLayout = findViewById(R.id.swipe_container);
        recyclerView =  findViewById(R.id.my_recycler_view);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_blue_dark);
        // Posting delays the first load until the layout is attached, so the refresh spinner can
        // show while it runs.
        mSwipeRefreshLayout.post(new Runnable() {
                                     @Override
                                     public void run() {
                                         mSwipeRefreshLayout.setRefreshing(true);
                                         Loadrecycler();
                                     }
                                 }
        );

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, deletions included, so clearing the box brings back the full
                // list.
                filter(s.toString());
            }
        });
    }

    /**
     * Case-insensitive substring match on titles: for example "exam" keeps "Mid EXAM dates", and
     * an empty string keeps every item, since every string contains the empty string.
     */
    private void filter(String text) {
        ArrayList<WhatsNewClass> filteredList = new ArrayList<>();

        for (WhatsNewClass item : arrayList) {
            if (item.getTitle().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }
        }
        adapter.filterList(filteredList);
    }

    /**
     * Sets up the RecyclerView again on each call, then clears arrayList and requests the rows
     * again.
     */
    public void Loadrecycler()
    {
        //-----------------Setting Recycler------------------
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // Once filter has run, the adapter holds the filtered list rather than arrayList, so from
        // then on this clear does not empty the screen; the visible rows change only when the
        // reply is filtered.
        arrayList.clear();
        adapter.notifyDataSetChanged();

        final String url = getResources().getString(R.string.SelectLink);

        // The "----Select----" value requests every row, and any other class limits rows to that
        // subject; both sort by id, highest first. For example, a class A'B is sent as subject =
        // 'A''B'.
        if(stdClass.equals("----Select----"))
        {
            query = "select * from whatsnew order by id DESC";
        }
        else
        {
            // escape quotes so the class name stays a single SQL string literal
            query = "select * from whatsnew where subject = '"+stdClass.replace("'", "''")+"' order by id DESC";
        }

        // The reply must be a JSON object with a user_data array. Any parse failure or missing
        // field lands in the catch, which only stops the spinner; items already added stay in
        // arrayList but are not filtered onto the screen.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("user_data");
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // The server's name field becomes the title, and its link field becomes
                        // the explanation text.
                        WhatsNewClass item = new WhatsNewClass(object.getString("name"),object.getString("link"));
                        arrayList.add(item);
                    }
                    // Reapplies the current search so a refresh keeps the user's filter; with an
                    // empty box this shows every loaded item.
                    filter(search.getText().toString());
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                catch (Exception e)
                {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // On a network or server error, arrayList stays empty and only the spinner stops.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<>();
                // The whole statement built above is the only form field sent.
                map.put("query",query);
                return map;
            }
        };

        // A new queue per load, stopped by its finished listener once its single request
        // completes.
        final RequestQueue requestQueue= Volley.newRequestQueue(WhatsNewActivity.this);
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<String>() {
            @Override
            public void onRequestFinished(Request<String> request) {
                requestQueue.stop();
            }
        });
        requestQueue.add(stringRequest);
    }

    @Override
    public void onRefresh() {
        // The swipe gesture itself also calls this; setting refreshing again keeps the spinner up
        // until a listener clears it.
        mSwipeRefreshLayout.setRefreshing(true);
        Loadrecycler();
    }

    /**
     * Shows the disclaimer string resource in a dismissible dialog; the View parameter is not
     * read.
     */
    public void ReadAboutUs(View view)
    {
            AlertDialog.Builder builder = new AlertDialog.Builder(WhatsNewActivity.this);
            builder.setIcon(R.drawable.flag);
            builder.setTitle("Disclaimer & Details");
            builder.setMessage(R.string.disclaimer);
            builder.setCancelable(true);
            builder.setPositiveButton("Back", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
    }
    public void BackKeyPress(View view)
    {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so this activity is not finished directly; CLEAR_TOP finishes the
        // activities above an existing MainActivity in the task, this one included when
        // MainActivity sits below it.
        Intent i=new Intent(WhatsNewActivity.this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
