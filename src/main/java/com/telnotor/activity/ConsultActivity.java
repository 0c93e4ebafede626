/*
 * Lists the questions asked about one product, one page at a time, and lets the user add one. The
 * product id pid and the optional size come from the intent. getData fetches the current page on a
 * ProgressableTask thread, stores the reply in the shared message and consults fields, and posts
 * what 0 to mHandler. mHandler then fills the list or shows an empty or error state on the main
 * thread. The next and previous buttons change the page field, refetch, and turn grey at the ends.
 */
package com.telnotor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telnotor.adapter.ConsultAdapter;
import com.telnotor.entity.Consults;
import com.telnotor.message.TelnotorMessage;
import com.telnotor.util.ProgressableRunnable;
import com.telnotor.util.ProgressableTask;
import com.telnotor.util.Utils;

import java.util.HashMap;

public class ConsultActivity extends MenuActivity
{

    private ListView consultList;

    private TextView consultCount;

    private Button consultAdd;

    private ConsultAdapter mConsultAdapter;

    private String pid;

    /**
     * Defaults to the empty string so it can go into the maps for AddConsultActivity even when the
     * intent carried no size.
     */
    private String size = "";

    /**
     * Written by the background runnable and read by mHandler and onClick on the main thread;
     * between a page change and its reply it still holds the previous page's result.
     */
    private Consults consults;

    private TextView previous;

    private TextView next;

    private ProgressableTask mRequestTask;

    private TelnotorMessage message;

    /**
     * One-based page number sent with each request; the previous button is disabled once it comes
     * back to 1.
     */
    private int page = 1;

    private Handler mHandler = new Handler()
                             {
                                 @Override
                                 public void handleMessage(Message msg)
                                 {
                                     switch (msg.what)
                                     {
                                         case 0:
                                             // There are three outcomes. A successful reply with
                                             // at least one consult fills the list. A successful
                                             // reply with none shows the empty state, whose button
                                             // leads to AddConsultActivity with the same pid and
                                             // size. Any non-zero code shows the server's message
                                             // in a dialog.
                                             if (message.getMessageCode().getMessageCode() == 0
                                                 && consults != null && consults.getConsults() != null
                                                 && consults.getConsults().size() > 0)
                                             {
                                                 setAdapter();
                                                 setTitleCount();
                                             }
                                             else
                                             {
                                                 if (message.getMessageCode().getMessageCode() == 0)
                                                 {
                                                     HashMap<String, String> map = new HashMap<String, String>();
                                                     map.put("pid", pid);
                                                     map.put("size", size);
                                                     Utils.setNull(ConsultActivity.this,
                                                                   "抱歉，该商品暂无咨询",
                                                                   "我要咨询",
                                                                   AddConsultActivity.class,
                                                                   map,
                                                                   2);
                                                     // The count label is still updated in the empty
                                                     // case, so it shows the total the server reported,
                                                     // and the list is hidden behind the empty state.
                                                     setTitleCount();
                                                     consultList.setVisibility(View.GONE);
                                                 }
                                                 else
                                                 {
                                                     Utils.showDialog(ConsultActivity.this,
                                                                      message.getMessageCode().getMessage());
                                                 }

                                             }
                                             break;
                                     }
                                 }

                             };

    protected void onCreate(Bundle savedInstanceState)
    {
        this.setContentView(R.layout.consult_activity);
        super.onCreate(savedInstanceState);
        initView();
        getData();
    }

    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == consultAdd)
        {
            // A logged-in user goes straight to AddConsultActivity; otherwise LoginActivity is
            // started for a result, with a "consult" extra marking where the login began.
            if (Utils.isLogin())
            {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("pid", pid);
                map.put("size", size);
                Utils.startActivityWithParams(this, 0, map, AddConsultActivity.class, true);
            }
            else
            {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("consult", "consult");
                intent.putExtras(bundle);
                intent.setClass(this, LoginActivity.class);
                startActivityForResult(intent, 0);
            }
        }
        else if (v == next)
        {
            // The page changes before getData, whose runnable reads page when it runs.
            page = page + 1;
            getData();
            previous.setClickable(true);
            previous.setTextColor(Color.BLACK);
            // consults is still the previous reply here, because getData has only started the
            // request; its getPage value is treated as the last page. Example: with a value of 3,
            // pressing next on page 2 sets page to 3 and greys out next.
            if (consults != null && page == consults.getPage())
            {
                next.setClickable(false);
                next.setTextColor(Color.GRAY);
            }
        }
        else if (v == previous)
        {
            page = page - 1;
            getData();
            next.setClickable(true);
            next.setTextColor(Color.BLACK);
            // Reaching page 1 disables previous, so this button never takes page below 1.
            if (page == 1)
            {
                previous.setClickable(false);
                previous.setTextColor(Color.GRAY);
            }
        }
    }

    private void initView()
    {
        Bundle bundle = this.getIntent().getExtras();
        pid = bundle.getString("pid");
        if (bundle != null)
        {
            if (bundle.containsKey("size"))
            {
                size = bundle.getString("size");
            }
        }
        consultList = (ListView)this.findViewById(R.id.consult_list);
        consultCount = (TextView)this.findViewById(R.id.consult_count);
        // The footer is added before setAdapter is ever called on the list, which older ListView
        // versions require.
        View view = this.getLayoutInflater().inflate(R.layout.consult_list_footer, null);
        consultList.addFooterView(view);
        consultAdd = (Button)this.findViewById(R.id.consult_add);
        consultAdd.setOnClickListener(this);
        previous = (TextView)this.findViewById(R.id.consult_previous);
        previous.setOnClickListener(this);
        next = (TextView)this.findViewById(R.id.consult_next);
        next.setOnClickListener(this);
        // The screen starts on page 1 with previous disabled; next starts enabled and is greyed
        // out by setTitleCount when only one page is reported.
        previous.setClickable(false);
        previous.setTextColor(Color.GRAY);
        next.setTextColor(Color.BLACK);
    }

    private void getData()
    {
        ProgressableRunnable run = new ProgressableRunnable()
        {
            @Override
            public void run(ProgressableTask progressTask)
            {
                // A fresh TelnotorMessage is built for each request and assigned to the shared
                // field before the call; mHandler reads its message code to decide the outcome.
                message = new TelnotorMessage(ConsultActivity.this);
                // The request string is built from the product id and the current page number.
                String data = Utils.getCMSidInChooce(pid, String.valueOf(page));
                consults = message.getConsults(data);
                // A cancelled task still overwrites consults but posts nothing, so the screen is
                // not redrawn from that result.
                if (!progressTask.isCancelled())
                {
                    mHandler.sendEmptyMessage(0);
                }
            }

            public void onCancel()
            {
                // mHandler stays, so the next page that is asked for is still shown; run drops
                // only this request's result.
            }
        };
        mRequestTask = new ProgressableTask(this,
                run,
                R.string.app_name,
                R.string.connection_message,
                -1);
        mRequestTask.start();
    }

    private void setAdapter()
    {
        // Each page gets a new adapter instead of updating the old one.
        mConsultAdapter = new ConsultAdapter(consults.getConsults(), this);
        consultList.setAdapter(mConsultAdapter);
    }

    private void setTitleCount()
    {
        // Greys out next when the server reports a single page; this method never re-enables it,
        // which is left to the previous button in onClick.
        consultCount.setText("(共" + consults.getTotal() + "条)");
        if (consults.getPage() == 1)
        {
            next.setClickable(false);
            next.setTextColor(Color.GRAY);
        }
    }

}
