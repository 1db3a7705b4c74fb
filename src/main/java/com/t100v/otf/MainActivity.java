/*
 * Shows a channel catalog as a grid with category tabs and a name search. onCreate parses the JSON
 * string in intro.data_ into category and channel arrays, adds one tab per category and binds the
 * grid through CustomAdapter. MyChannels is the shared list the grid shows. Tab selection, the
 * search watcher and the adapter all read or replace it, and each replacement is followed by
 * notifyDataSetChanged. Orientation decides the column count, the thumbnail height and which
 * player activity a tapped channel opens.
 */
package com.t100v.otf;

import android.app.ActivityOptions;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * MyCats holds category objects, whose id, name, sub and logo fields are read here.
     * AllChannels is the full channel array, and MyChannels is the subset currently shown. They
     * are static, so the listeners and the adapter all share one copy.
     */
    static JSONArray MyCats,MyChannels, AllChannels;

    TabLayout tab1;
    GridView list1;
    /**
     * Static and null until the JSON parses, which is why the delayed rebind runnables check it
     * before calling notifyDataSetChanged.
     */
    static CustomAdapter customAdapter;
    EditText search;
    LinearLayout main,head;
    /**
     * Holds "landscape" or "portrait". If the orientation is neither, it stays null, and a tap
     * then takes the portrait branch because it is not "landscape".
     */
    String PhoneStatus;


    /**
     * Both come from the parsed JSON. Because they are static, they outlive this activity instance
     * and can be reached as MainActivity.token and MainActivity.ip.
     */
    static String token, ip;

    /**
     * Drawn in the range 0 to 999999998, here and again on every row bind in getView.
     */
    static int rand_;

    /**
     * Built during activity construction on the main thread, so every runnable posted to it runs
     * on the UI thread.
     */
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        function.LoadKey(this);





        Random r = new Random();
        rand_ = r.nextInt(999999999);


        tab1 = findViewById(R.id.tab1);
        list1 = findViewById(R.id.list1);
        search = findViewById(R.id.search);
        main = findViewById(R.id.main);
        head = findViewById(R.id.head);




        function.getPublicIPAddress();




        // Tapping the root layout outside other controls dismisses the soft keyboard.
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard(MainActivity.this);
            }
        });

        {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // Landscape shows four columns, hides the navigation and status bars and drops the top
            // padding. Portrait shows one column, clears the UI flags (View.VISIBLE is 0) and pads
            // the top by 99 px. These are separate ifs, so an undefined orientation applies
            // neither.
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                PhoneStatus = "landscape";
                list1.setNumColumns(4);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
                main.setPadding(0,0,0,0);

            }

            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                list1.setNumColumns(1);
                getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
                main.setPadding(0,99,0,0);
                PhoneStatus = "portrait";

            }
        }


        try {
            // If any JSONException is thrown from here on, such as a missing key, the tabs, the
            // adapter and every listener in this block are skipped, and customAdapter stays null.
            JSONObject all_data_obj = new JSONObject(intro.data_);

            MyCats = all_data_obj.getJSONArray("Cats");
            // Both names start as the same array. Later code only rebinds MyChannels to whatever
            // SearchJSON returns and leaves AllChannels as loaded.
            AllChannels = MyChannels = all_data_obj.getJSONArray("Channels");
            ip = all_data_obj.getString("ip");
            token = all_data_obj.getString("token");


            // Adds tabs in array order, labelled by each category's name. onTabSelected maps tab
            // position p > 0 back to MyCats index p - 1.
            for (Integer i = 0; i < MyCats.length(); i++) {
                JSONObject tab = MyCats.getJSONObject(i);

                tab1.addTab(tab1.newTab().setText(tab.get("name").toString()));
            }




            customAdapter = new CustomAdapter();
            list1.setAdapter(customAdapter);

            list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, final View view, final int i, long l) {
                    // Plays a 400 ms pulse on the tapped cell, then posts the launch 300 ms later,
                    // so the new screen opens while the pulse is still finishing.
                    YoYo.with(Techniques.Pulse)
                            .duration(400)
                            .repeat(0)
                            .playOn(view);


                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The landscape player receives only vq and chname. The portrait
                                // player also receives the category id, the matching category
                                // array from MyCats and that category's channels from AllChannels,
                                // each passed as a JSON string. Both branches use the cell's logo
                                // as the shared "animation1" transition element. A failure such as
                                // a missing key is swallowed, and then nothing opens.
                                if (PhoneStatus=="landscape") {
                                    Intent intent = new Intent(MainActivity.this, player.class);

                                    intent.putExtra("vq", MyChannels.getJSONObject(i).get("vq").toString());
                                    intent.putExtra("chname", MyChannels.getJSONObject(i).getString("name"));

                                    Pair[] pairs = new Pair[1];
                                    pairs[0] = new Pair<View, String>(view.findViewById(R.id.logo2), "animation1");

                                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(MainActivity.this, pairs);
                                    startActivity(intent, options.toBundle());
                                }else {
                                    Intent intent = new Intent(MainActivity.this, player_portrait.class);
                                    intent.putExtra("vq", MyChannels.getJSONObject(i).get("vq").toString());
                                    intent.putExtra("chname", MyChannels.getJSONObject(i).getString("name"));
                                    intent.putExtra("catID",MyChannels.getJSONObject(i).get("CatID").toString());
                                    intent.putExtra("catJSON",function.SearchJSON("id",MyChannels.getJSONObject(i).get("CatID").toString(),MyCats).toString());
                                    intent.putExtra("ChannelsJSON",function.SearchJSON("CatID",MyChannels.getJSONObject(i).get("CatID").toString(),AllChannels).toString());


                                    Pair[] pairs = new Pair[1];
                                    pairs[0] = new Pair<View, String>(view.findViewById(R.id.logo2), "animation1");

                                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(MainActivity.this, pairs);
                                    startActivity(intent, options.toBundle());
                                }
                            }catch (Exception e){}
                        }
                    }, 300);
                }

            });


            tab1.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    try {

                        // Clearing the text fires afterTextChanged, which sets MyChannels to a
                        // name search and hides the keyboard. The clear therefore has to happen
                        // before the category filter below, or the watcher would overwrite that
                        // filter.
                        if(tab.getPosition()>0 && !search.getText().toString().equals("")){
                            search.setText("");
                            hideSoftKeyboard(MainActivity.this);
                        }

                        // Tab 0 shows every channel, the others filter by category
                        if (tab.getPosition() == 0) MyChannels = AllChannels;
                        else MyChannels = function.SearchJSON("CatID", MyCats.getJSONObject(tab.getPosition()-1).get("id").toString(), AllChannels);

                        // The adapter reads MyChannels on every call, so notifying it is enough to
                        // redraw the grid with the new list.
                        customAdapter.notifyDataSetChanged();

                    }catch (Exception e){}
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });



            list1.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {

                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    try {
                        // The header shows only while the first row is at the top. GONE is set
                        // only when the header is still visible, so later scroll events do not
                        // repeat the call.
                        if (firstVisibleItem == 0) head.setVisibility(View.VISIBLE);
                        else if (head.getVisibility() == View.VISIBLE) head.setVisibility(View.GONE);

                    }catch (Exception e){}
                }
            });


            // Shows a search action key and, in landscape, keeps the keyboard from opening a
            // fullscreen extract editor.
            search.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // i2 is the number of characters just inserted. Any insertion selects the
                    // all-channels tab; position 0 skips the text-clearing branch in
                    // onTabSelected.
                    if (i2 > 0) tab1.getTabAt(0).select();

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // When the field becomes empty, through deletion or the tab clear, focus and
                    // the keyboard are dropped. The filter below still runs with the empty text.
                    if (editable.length() == 0) {
                        search.clearFocus();
                        list1.requestFocus();
                        hideSoftKeyboard(MainActivity.this);
                    }
                    // Filters AllChannels rather than the current MyChannels, so the results
                    // ignore whichever category was showing before.
                    MyChannels = function.SearchJSON("name", search.getText().toString(), AllChannels);

                    customAdapter.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }
            });


            search.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // On release, the touch counts as a tap on the right-hand drawable if x is at
                    // least the field's right edge minus the drawable width. For example, with a
                    // right edge of 1000 and a 60 px drawable, any x of 940 or more counts.
                    // Returning true consumes the touch, so the field does not take focus from it.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Touch released on the right-hand drawable of the search field
                        if (event.getRawX() >= (search.getRight() - search.getCompoundDrawables()[2].getBounds().width())) {
                            search.clearFocus();
                            list1.requestFocus();

                            hideSoftKeyboard(MainActivity.this);
                            return true;
                        }
                    }
                    return false;
                }
            });


            search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean focus) {
                    if (focus) {
                        // Opens the keyboard whenever the field gains focus, whether from a touch
                        // or from requestFocus.
                        showKeyboard();
                    }
                }
            });


        } catch (JSONException e) {
        }



        // Registered outside the try, so it is in place even when parsing failed. Any editor
        // action hides the keyboard and moves focus to the grid, and returning true consumes the
        // action.
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int action, KeyEvent event) {
                hideSoftKeyboard(MainActivity.this);
                search.clearFocus();
                list1.requestFocus();

                return true;

            }
        });

       // Rebinds after 400 ms so rows that now have a measured logo width take the width-based
       // height. Without a full catalog above, there is no adapter to rebind.
       handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                list1.requestFocus(); if (customAdapter != null) customAdapter.notifyDataSetChanged();
            }
        }, 400);

    }


    @Override
    public void onBackPressed() {
      // Back closes this activity directly through finish().
      finish();
    }





    public void showKeyboard() {
        // toggleSoftInput flips the keyboard's current state, so calling it while the keyboard is
        // already shown hides it.
        InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }



    //hide the input
    public static void hideSoftKeyboard(AppCompatActivity activity) {
        try {
            // Any failure is swallowed, including having no focused view when getCurrentFocus
            // returns null, so calling this with nothing focused does nothing.
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                    INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ignored) {

        }
    }





    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The column change below applies at once. The rebind waits 400 ms so that rows are
        // measured under the new layout and getView can size logos from their real width.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (customAdapter != null) customAdapter.notifyDataSetChanged();
            }
        }, 400);


        // Applies the same settings as onCreate. Because this is an else-if, an undefined
        // orientation keeps the previous columns, padding and PhoneStatus.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            list1.setNumColumns(4);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            main.setPadding(0,0,0,0);
            PhoneStatus = "landscape";

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            list1.setNumColumns(1);
            getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
            main.setPadding(0,99,0,0);
            PhoneStatus = "portrait";

        }
    }

    /**
     * Caches a row's subviews in the row's tag, so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        ImageView logo2, logo3;
        TextView ch_name,q,group_name;
    }

    /**
     * Rows map one-to-one onto MyChannels. getItem and getItemId return constant zeros, and the
     * click listener uses only the position.
     */
    class CustomAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return MyChannels.length();
        }

        @Override
        public Object getItem(int i) {
            return 0;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            try {
                ViewHolder holder;

                // Check if an existing view is being reused, otherwise inflate the view
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.custom_tv, null);

                    holder = new ViewHolder();
                    holder.ch_name = view.findViewById(R.id.ch_name);
                    holder.group_name = view.findViewById(R.id.group_name);
                    holder.logo2 = view.findViewById(R.id.logo2);
                    holder.logo3 = view.findViewById(R.id.logo3);
                    holder.q = view.findViewById(R.id.q);

                    // A fixed height is set first, 600 px for one column or 390 px for four. Once
                    // the logo has a measured width, two thirds of it replaces that height, with
                    // integer division first: a width of 900 gives 600, and 100 gives 66. Freshly
                    // inflated rows still have width 0, which is why the delayed rebinds are
                    // posted.
                    if (list1.getNumColumns() == 1)
                        holder.logo2.getLayoutParams().height = 600;
                    if (list1.getNumColumns() == 4)
                        holder.logo2.getLayoutParams().height = 390;

                    if (holder.logo2.getWidth() > 0)
                        holder.logo2.getLayoutParams().height = holder.logo2.getWidth() / 3 * 2;

                    holder.logo2.requestLayout();

                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();

                    if (list1.getNumColumns() == 1)  holder.logo2.getLayoutParams().height=600;
                    if (list1.getNumColumns() == 4)  holder.logo2.getLayoutParams().height=390;

                    if (holder.logo2.getWidth() > 0)
                        holder.logo2.getLayoutParams().height = holder.logo2.getWidth() / 3 * 2;

                    holder.logo2.requestLayout();

                }


                // The category is found by matching the channel's CatID against each category's
                // id, and the first match is used. The displayed name is that category's sub text
                // followed by the channel name. If no category matches, the exception is swallowed
                // and the row keeps whatever it showed before.
                JSONObject json_data = MyChannels.getJSONObject(i);
                JSONArray catJSON = function.SearchJSON("id",json_data.getString("CatID"),MyCats);


                String group_name = catJSON.getJSONObject(0).get("sub").toString()+json_data.getString("name");
                holder.ch_name.setText(group_name);

                // An empty q hides the quality label, and its text is cleared so a recycled row
                // does not show a stale value.
                if (json_data.getString("q").equals("")) {
                    holder.q.setVisibility(View.GONE);
                    holder.q.setText("");
                }else {
                    holder.q.setVisibility(View.VISIBLE);
                    holder.q.setText(json_data.getString("q"));
                }

                holder.group_name.setText(catJSON.getJSONObject(0).get("name").toString());



                // A fresh random number on each bind makes the thumbnail URL differ every time,
                // for example "…?12345".
                Random r = new Random();
                rand_ = r.nextInt(999999999);

                // Random query parameter keeps the thumbnail from being served from cache
                Picasso.get()
                        .load(json_data.getString("thumbnail") + "?" + rand_)
                        .error(R.drawable.offline)
                        .into(holder.logo2);

                // The category logo loads without an error drawable, unlike the thumbnail, which
                // falls back to the offline image.
                Picasso.get()
                        .load(catJSON.getJSONObject(0).get("logo").toString())
                        .into(holder.logo3);

            }catch (Exception e){}

            // The view is returned even if binding threw, so the grid still receives a row for
            // this position.
            return view;
        }


    }


}
