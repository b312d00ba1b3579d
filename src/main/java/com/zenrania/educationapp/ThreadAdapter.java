/*
 * Feeds a chat thread to a RecyclerView, binding own messages into the chat_thread layout, other
 * senders' messages into chat_thread_other, and a null entry into a loading row. A scroll listener
 * set up in the constructor asks the OnLoadMoreListener for more once the last visible row is
 * within five of the end, then stays quiet until setLoaded clears the isLoading flag. Each bind
 * compares the message's calendar day with its neighbours' through milliseconds and
 * setTimeTextVisibility to decide whether a date header shows. Long taps toggle message ids in the
 * static selectedMsg list, which drives the delete control's visibility.
 */
package com.zenrania.educationapp;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import listener.OnLoadMoreListener;

public class ThreadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list itself is kept, not a copy, and it is read on every bind; null entries
     * stand for the loading row.
     */
    private ArrayList<Message> messages;

    private Context context;

    /**
     * Static, so it holds whichever row view any instance inflated last.
     */
    static View inflatedView;
    /**
     * View types are 0 for other senders, 1 for the loading row and 786 for own messages; they
     * must stay distinct for getItemViewType and onCreateViewHolder to agree.
     */
    private final int VIEW_TYPE_LOADING = 1;
    private final int NON_SELF = 0;

    int selected_position = 0;
    private String userId;
    private int lastVisibleItem, totalItemCount;
    private boolean isLoading;
    /**
     * How many rows before the end the scroll listener fires: with 20 items and row 15 last
     * visible, 20 <= 15 + 5 triggers a load.
     */
    private int visibleThreshold = 5;
    private int SELF = 786;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Ids of the selected messages; static, so every instance shares it, and each new adapter's
     * constructor empties it.
     */
    public static ArrayList<String> selectedMsg = new ArrayList<>();
    /**
     * Delete control shown while anything is selected; it may be null, and then it is left alone.
     */
    View del;
    /**
     * Static loop cursor for toggleSelection; its value after the loop decides whether an id is
     * added.
     */
    static int index;
    /**
     * Sent times of the last neighbours read in onBindViewHolder; static, so when a bind does not
     * set one, the value from an earlier bind remains and is passed to setTimeTextVisibility.
     */
    static String prevtime, nexttime;
    private SparseBooleanArray selectedItems = new SparseBooleanArray();


    /**
     * The RecyclerView must already have a LinearLayoutManager, since the cast and the scroll
     * listener depend on it.
     */
    public ThreadAdapter(Context context, ArrayList<Message> messages, String userId, RecyclerView recyclerView, View del) {
        this.userId = userId;
        this.messages = messages;
        this.context = context;
        selectedMsg.clear();
        this.del = del;
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // isLoading stops repeated calls while a page loads; it is set even with no
                // listener, so setLoaded must run before another load can start.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // End has been reached
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                    isLoading = true;
                }
            }
        });
    }

    /**
     * May be set after construction, because the scroll listener reads the field at each scroll.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }


    @Override
    public int getItemViewType(int position) {
        if (messages.get(position) != null) {
            return messages.get(position).getSenderId().equals(userId) ? SELF : NON_SELF;
        } else {
            // a null entry stands for the loading row
            return VIEW_TYPE_LOADING;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Only the loading type gets a LoadingViewHolder; NON_SELF and any other type fall through
        // to the other-sender layout.
        if (viewType == VIEW_TYPE_LOADING) {
            inflatedView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_loading_item, viewGroup, false);
            return new LoadingViewHolder(inflatedView);
        } else if (viewType == SELF) {
            inflatedView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_thread, viewGroup, false);
        } else {
            inflatedView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_thread_other, viewGroup, false);
        }
        return new ViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == VIEW_TYPE_LOADING) {
             ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        } else {
            ViewHolder viewHolder = (ViewHolder) holder;
            final Message message = messages.get(position);
            viewHolder.textViewMessage.setText(message.getMessage());
            // 0 means no time is known: msec2 is the previous row's time, msec1 the next row's and
            // msec0 this row's.
            long msec2 = 0, msec1 = 0, msec0 = 0;
            // The first row has no previous message, so msec2 stays 0.
            if (position > 0) {
                Message message2 = messages.get(position - 1);
                msec2 = milliseconds(message2.getSentAt());
                prevtime = message2.getSentAt();
            }

            Log.e("pos size", position + "," + messages.size() + "," + (messages.size() - 2) + "," + ((messages.size() - 2) + 1));
            // Rows in the last two positions read no next message: with 10 items, positions 0 to 7
            // read their successor, while 8 and 9 keep msec1 at 0.
            if (position < messages.size() - 2) {
                Message message1 = messages.get(position + 1);
                Log.e("why?", message1.getSentAt());
                msec1 = milliseconds(message1.getSentAt());
                nexttime = message1.getSentAt();
            } else {
                Log.e("when?", "greater");
            }
            msec0 = milliseconds(message.getSentAt());
            if (holder.getItemViewType() == SELF) {
                setTimeTextVisibility(msec0, msec2, msec1, message.getSentAt(), prevtime, nexttime, viewHolder.timeText, message.getMessage(), position);

                viewHolder.textViewMessage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // once per bind
                        viewHolder.textViewMessage.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // Runs after layout, so the real heights are known; the inner bubble's
                        // height is the height used below.
                        int height = viewHolder.chat_in_layout.getHeight();

                        // The tag on chat_layout picks a width in pixels: hdpi 400, mdpi 500 and
                        // anything else 525, always with the inner bubble's height and right
                        // gravity. The tag must be set in the layout, or toString throws.
                        if (viewHolder.chat_layout.getHeight() < height) {
                            if (viewHolder.chat_layout.getTag().toString().equals("hdpi")) {
                                final RelativeLayout.LayoutParams params =
                                        new RelativeLayout.LayoutParams(400, height);
                                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                viewHolder.chat_layout.setGravity(Gravity.RIGHT);
                            } else if (viewHolder.chat_layout.getTag().toString().equals("mdpi")) {
                                final RelativeLayout.LayoutParams params =
                                        new RelativeLayout.LayoutParams(500, height);
                                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                viewHolder.chat_layout.setGravity(Gravity.RIGHT);
                            } else {
                                final RelativeLayout.LayoutParams params =
                                        new RelativeLayout.LayoutParams(525, height);
                                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                viewHolder.chat_layout.setGravity(Gravity.RIGHT);
                            }
                        } else {
                            if (viewHolder.chat_layout.getTag().toString().equals("hdpi")) {
                                final RelativeLayout.LayoutParams params =
                                        new RelativeLayout.LayoutParams(400, viewHolder.chat_in_layout.getHeight());
                                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                viewHolder.chat_layout.setGravity(Gravity.RIGHT);
                            } else if (viewHolder.chat_layout.getTag().toString().equals("mdpi")) {
                                final RelativeLayout.LayoutParams params =
                                        new RelativeLayout.LayoutParams(500, viewHolder.chat_in_layout.getHeight());
                                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                viewHolder.chat_layout.setGravity(Gravity.RIGHT);
                            } else {
                                final RelativeLayout.LayoutParams params =
                                        new RelativeLayout.LayoutParams(525, viewHolder.chat_in_layout.getHeight());
                                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                viewHolder.chat_layout.setGravity(Gravity.RIGHT);
                            }
                        }
                    }
                });
                // sentAt is "yyyy-MM-dd HH:mm:ss" (made on the phone) or "yyyy-MM-dd,HH:mm:ss" (date
                // + "," + time from the server). Splitting on either gives the date at [0] and the
                // time at [1].
                String sentat[] = message.getSentAt().split("[ ,]");
                // Shows the clock part of the sent time; a sentAt with neither a space nor a comma
                // yields only [0], and this index throws.
                viewHolder.textViewTime.setText(sentat[1]);
            } else {
                // Other senders get the same date-header logic as own messages but no gravity
                // change.
                setTimeTextVisibility(msec0, msec2, msec1, message.getSentAt(), prevtime, nexttime, viewHolder.timeText, message.getMessage(), position);
                String sentat[] = message.getSentAt().split("[ ,]");
                viewHolder.textViewTime.setText(sentat[1]);
                viewHolder.chat_in_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // once per bind
                        viewHolder.chat_in_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // As in the own-message branch, the tag picks a width of 400, 500 or 525
                        // pixels with the inner bubble's height.
                        int height = viewHolder.chat_in_layout.getHeight();

                        if (viewHolder.chat_layout.getHeight() < height) {
                            if (viewHolder.chat_layout.getTag().toString().equals("hdpi")) {
                                final RelativeLayout.LayoutParams params =
                                        new RelativeLayout.LayoutParams(400, height
                                        );
                            } else if (viewHolder.chat_layout.getTag().toString().equals("mdpi")) {
                                final RelativeLayout.LayoutParams params =
                                        new RelativeLayout.LayoutParams(500, height
                                        );
                            } else {
                                final RelativeLayout.LayoutParams params =
                                        new RelativeLayout.LayoutParams(525, height
                                        );
                            }
                        } else {
                            if (viewHolder.chat_layout.getTag().toString().equals("hdpi")) {
                                final RelativeLayout.LayoutParams params =
                                        new RelativeLayout.LayoutParams(400, viewHolder.chat_in_layout.getHeight()
                                        );
                            } else if (viewHolder.chat_layout.getTag().toString().equals("mdpi")) {
                                final RelativeLayout.LayoutParams params =
                                        new RelativeLayout.LayoutParams(500, viewHolder.chat_in_layout.getHeight()
                                        );
                            } else {
                                final RelativeLayout.LayoutParams params =
                                        new RelativeLayout.LayoutParams(525, viewHolder.chat_in_layout.getHeight()
                                        );
                            }
                        }

                    }
                });
            }
            final Message currentMessage = messages.get(position);
            // Each bind starts with no highlight, because the holder may last have shown another
            // message.
            viewHolder.chat_layout1.setBackgroundColor(0);
            // A long tap selects the message for deletion (or unselects it); the delete control
            // shows while anything is selected.
            viewHolder.chat_layout1.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    toggleSelection(position, v);
                    if (del != null) {
                        del.setVisibility(selectedMsg.isEmpty() ? View.GONE : View.VISIBLE);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Decides whether timeText shows this message's date, which is the part of sentAt before the
     * space or comma. msec0, msec2 and msec1 are the times of this, the previous and the next
     * message, with 0 meaning none; s and t are the previous and next sent-time strings. Wherever
     * a next time is compared, the date shows when the next message falls on another calendar day.
     * It hides when the next message is on the same day, unless position is t_chat2.total minus
     * one.
     */
    private void setTimeTextVisibility(long msec0, long msec2, long msec1, String sentAt, String s, String t, TextView timeText, String message, int position) {

        Log.e("check val", msec0 + "," + msec2 + "," + msec1 + "," + sentAt + "," + s + "," + t + "," + message);
        // No previous time: either the first row, or a previous sentAt that did not parse.
        if (msec2 == 0) {
            if (msec1 != 0) {
                // Calendar fields use the default time zone, so "same day" means the same local
                // date: 23:59 on one day and 00:01 on the next count as different days.
                Calendar calendar1 = Calendar.getInstance(); // this would default to now
                Calendar calendar2 = Calendar.getInstance();

                calendar1.setTimeInMillis(msec0);
                calendar2.setTimeInMillis(msec1);

                boolean sameDay1 = calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                        calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
                        calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH);
                Log.e("check same date1", String.valueOf(sameDay1));
                if (sameDay1 == true) {
                    Log.e("check same date", "yes");
                    timeText.setVisibility(View.GONE);
                    if(position == t_chat2.total-1){
                        timeText.setVisibility(View.VISIBLE);
                        String date[] = sentAt.split("[ ,]");
                        timeText.setText(date[0]);
                    }
                } else {
                    Log.e("check same date", "no");
                    timeText.setVisibility(View.VISIBLE);
                    String date[] = sentAt.split("[ ,]");
                    timeText.setText(date[0]);
                }
            } else {
                // Neither neighbour is known, so the date shows.
                timeText.setVisibility(View.VISIBLE);
                String date[] = sentAt.split("[ ,]");
                timeText.setText(date[0]);

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    formatter.parse(String.valueOf(msec0));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (msec1 != 0) {
                Calendar calendar1 = Calendar.getInstance(); // this would default to now
                Calendar calendar2 = Calendar.getInstance();
                Calendar calendar3 = Calendar.getInstance();

                calendar1.setTimeInMillis(msec0);
                calendar2.setTimeInMillis(msec2);
                calendar3.setTimeInMillis(msec1);

                boolean sameDay1 = calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                        calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
                        calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH);
                boolean sameDay2 = calendar1.get(Calendar.YEAR) == calendar3.get(Calendar.YEAR) &&
                        calendar1.get(Calendar.MONTH) == calendar3.get(Calendar.MONTH) &&
                        calendar1.get(Calendar.DAY_OF_MONTH) == calendar3.get(Calendar.DAY_OF_MONTH);
                Log.e("check same date2", String.valueOf(sameDay1 + "," + sameDay2));
                // Net result here: the date shows exactly when sameDay2 is false, meaning the next
                // message is on another day; sameDay1 alone never changes the outcome. Example:
                // previous and this on the 3rd with next on the 4th shows the date, and all three
                // on the 3rd hides it.
                if (sameDay1 == true || sameDay2 == true) {
                    Log.e("check same date", "yes");
                    if (sameDay2 == false) {
                        Log.e("check same date", "no");
                        timeText.setVisibility(View.VISIBLE);
                        String date[] = sentAt.split("[ ,]");
                        timeText.setText(date[0]);
                    } else {
                        timeText.setVisibility(View.GONE);
                        if(position == t_chat2.total-1){
                            timeText.setVisibility(View.VISIBLE);
                            String date[] = sentAt.split("[ ,]");
                            timeText.setText(date[0]);
                        }
                    }
                } else {
                    Log.e("check same date", "no");
                    timeText.setVisibility(View.VISIBLE);
                    String date[] = sentAt.split("[ ,]");
                    timeText.setText(date[0]);
                }
            } else {
                // Has a previous time but no next time: the date shows if this is the row at
                // t_chat2.total minus one; otherwise it is recomputed from the sent-time strings.
                if(position == t_chat2.total-1){
                    timeText.setVisibility(View.VISIBLE);
                    String date[] = sentAt.split("[ ,]");
                    timeText.setText(date[0]);
                }else {
                    Calendar calendar1 = Calendar.getInstance(); // this would default to now
                    Calendar calendar2 = Calendar.getInstance();
                    Calendar calendar3 = Calendar.getInstance();

                    // s and t are the static prevtime and nexttime, so t may come from an earlier
                    // bind. A null or unparseable string gives 0, which Calendar reads as the
                    // epoch, so it counts as another day.
                    calendar1.setTimeInMillis(milliseconds(sentAt));
                    calendar2.setTimeInMillis(milliseconds(s));
                    calendar3.setTimeInMillis(milliseconds(t));

                    boolean sameDay1 = calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                            calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
                            calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH);
                    boolean sameDay2 = calendar1.get(Calendar.YEAR) == calendar3.get(Calendar.YEAR) &&
                            calendar1.get(Calendar.MONTH) == calendar3.get(Calendar.MONTH) &&
                            calendar1.get(Calendar.DAY_OF_MONTH) == calendar3.get(Calendar.DAY_OF_MONTH);
                    Log.e("check same date2", String.valueOf(sameDay1 + "," + sameDay2));
                    if (sameDay1 == true || sameDay2 == true) {
                        Log.e("check same date", "yes");
                        if (sameDay2 == false) {
                            Log.e("check same date", "no");
                            timeText.setVisibility(View.VISIBLE);
                            String date[] = sentAt.split("[ ,]");
                            timeText.setText(date[0]);
                        } else {
                            timeText.setVisibility(View.GONE);
                            if(position == t_chat2.total-1){
                                timeText.setVisibility(View.VISIBLE);
                                String date[] = sentAt.split("[ ,]");
                                timeText.setText(date[0]);
                            }
                        }
                    } else {
                        Log.e("check same date", "no");
                        timeText.setVisibility(View.VISIBLE);
                        String date[] = sentAt.split("[ ,]");
                        timeText.setText(date[0]);
                    }
                }
            }
        }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" (or the server's "yyyy-MM-dd,HH:mm:ss") in the device's default
     * time zone and returns 0 on any failure, including null. A new formatter per call keeps SimpleDateFormat, which is not thread-safe,
     * from being shared.
     */
    public long milliseconds(String date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Callers treat 0 as "no time", so an unparseable time acts like a missing neighbour.
        long milliseconds = 0;
        try {
            // Turns the server's comma into a space so that one pattern fits both forms.
            Date d = f.parse(date.replace(',', ' '));
            milliseconds = d.getTime();
            System.out.println("Date in milli :: " + milliseconds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return milliseconds;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Looks up each view once per inflated row. timeText (id textviewtime) is the date header and
     * textViewTime is the clock time; both layouts need these ids, or the setText calls in
     * onBindViewHolder throw.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewMessage;
        RelativeLayout layout, chat_in_layout, chat_layout, chat_layout1;
        public TextView textViewTime, timeText;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewMessage = itemView.findViewById(R.id.textViewMessage);
            chat_layout = itemView.findViewById(R.id.chat_layout);
            chat_layout1 = itemView.findViewById(R.id.chat_layout1);
            layout = itemView.findViewById(R.id.layout);
            chat_in_layout = itemView.findViewById(R.id.chat_in_layout);
            textViewTime = itemView.findViewById(R.id.textViewTime);
            timeText = itemView.findViewById(R.id.textviewtime);
        }

    }

    /**
     * Called by the owner once a load finishes, which lets the scroll listener fire again.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Adds the message's id to selectedMsg and gives the view a translucent orange highlight, or
     * removes the id and clears the highlight if it was already there. Example: with ids [a, b]
     * and b tapped, the loop removes b and resets index to 0, and 0 < 1 skips the add. With c
     * tapped instead, index is 2 after the loop, so 2 >= 2 and 2 > 0 add c.
     */
    public void toggleSelection(int position, View chatInLayout) {
        int size = selectedMsg.size();
        if (selectedMsg.size() > 0) {
            for (index = 0; index < selectedMsg.size(); index++) {
                if (selectedMsg.get(index).toString().equals(messages.get(position).getMsgid())) {
                    chatInLayout.setBackgroundColor(0);
                    selectedMsg.remove(index);
                    index = 0;
                    break;
                }
            }
            // After a removal index is 0, which never passes both tests; index reaches the list
            // size only when no match was found.
            if (index >= selectedMsg.size()) {
                if (index > 0) {
                    selectedMsg.add(messages.get(position).getMsgid());
                    chatInLayout.setBackgroundColor(Color.argb(150, 255, 165, 0));
                }
            }
        } else {
            selectedMsg.add(messages.get(position).getMsgid());
            chatInLayout.setBackgroundColor(Color.argb(150, 255, 165, 0));
        }
    }

    /**
     * Clears selectedItems and rebinds every row, which also resets each message row's highlight
     * in onBindViewHolder.
     */
    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * Returns the keys of selectedItems in ascending order, as SparseBooleanArray keeps them.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items =
                new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    /**
     * Holds the progress bar of the loading row shown for a null entry.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }
}
