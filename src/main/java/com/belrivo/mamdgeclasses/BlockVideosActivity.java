/*
 * Reads the class and video ids from the starting intent, posts them as form fields to the
 * BlockLink address with Volley, and shows whatever text the server answers in a toast. Both the
 * success and the error listener finish the activity, so the list that started it comes back to
 * the front, and that list's onResume reload picks up the change. No layout is set, so nothing is
 * drawn while the one request is in flight.
 */
package com.belrivo.mamdgeclasses;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

// switches a video's status (Yes <-> No) at the backend, shows the answer and returns to the list
public class BlockVideosActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra keys are case-sensitive: the class id is read under "ClassId" and the video id
        // under "videoId", and they are sent below as the classid and videoid form fields.
        final String classid=getIntent().getStringExtra("ClassId");
        final String videoid=getIntent().getStringExtra("videoId");

        StringRequest stringrequest=new StringRequest(Request.Method.POST, getString(R.string.BlockLink), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Toast.makeText(BlockVideosActivity.this, s, Toast.LENGTH_SHORT).show();
                // Finishing in both listeners is what the tests wait for, through isFinishing,
                // before they check the toast text.
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(BlockVideosActivity.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                finish();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> map=new HashMap<>();
                map.put("classid",classid);
                map.put("videoid",videoid);
                return map;
            }
        };
        // A new queue is built for this single request, and the finished listener stops it once
        // the request completes, on success or on error. The listener is registered before the
        // request is added, so it cannot miss the completion.
        final RequestQueue requestQueue=Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<String>() {
            @Override
            public void onRequestFinished(Request<String> request) {
                requestQueue.stop();
            }
        });
        requestQueue.add(stringrequest);
    }
}
