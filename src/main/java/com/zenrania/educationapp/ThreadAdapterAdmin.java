/*
 * Binds an admin help-chat thread into a RecyclerView. Own messages use the chat_thread layout and
 * are labelled with admin_help_chat.sendername; others use chat_thread_other and
 * admin_help_chat.receivername. After the first layout pass of each bind, the row's chat_layout
 * gets a fixed width chosen by its tag and the inner bubble's height. A tap toggles the message id
 * in the static selectedMsg list, paints the row green and shows admin_help_chat.del. Rebinds
 * repaint from the same list, so a highlight follows its message rather than the recycled view.
 */
package com.zenrania.educationapp;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ThreadAdapterAdmin extends RecyclerView.Adapter<ThreadAdapterAdmin.ViewHolder> {

    private ArrayList<Message> messages;

    private Context context;

    static View inflatedView;
    /**
     * Last tapped position, written by the click listener.
     */
    int selected_position = 0;
    private String userId;
    /**
     * View type for own messages; any other message's type is its position.
     */
    private int SELF = 786;
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    /**
     * Static, so every instance shares the selection and each constructor empties it.
     */
    static ArrayList<String> selectedMsg=new ArrayList<>();
    /**
     * Static loop cursor for toggleSelection; its value after the loop decides whether an id is
     * added.
     */
    static int index;

    public ThreadAdapterAdmin(Context context, ArrayList<Message> messages, String userId) {
        this.userId = userId;
        this.messages = messages;
        this.context = context;
        selectedMsg.clear();
    }

    @Override
    public int getItemViewType(int position) {
        // Own messages get SELF; any other message gets its position as its type, and
        // onCreateViewHolder sends every type but SELF to the other-sender layout.
        return messages.get(position).getSenderId().equals(userId) ? SELF : position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == SELF) {
            inflatedView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_thread, viewGroup, false);
        } else {
            inflatedView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_thread_other, viewGroup, false);
        }
        return new ViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final Message message = messages.get(position);
        holder.textViewMessage.setText(message.getMessage());
        // a recycled holder may still carry another message's highlight and text size
        holder.itemView.setBackgroundColor(selectedMsg.contains(message.getMsgid()) ? Color.GREEN : 0);
        // Restores the pixel size read from the layout when the holder was created, undoing the
        // 12sp drop below on a reused holder.
        holder.textViewMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.textSize);
        if (holder.getItemViewType() == SELF) {
            // Drops the text to 12sp once the message wraps past one line, on the first layout
            // pass after the bind.
            holder.textViewMessage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    holder.textViewMessage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (holder.textViewMessage.getLineCount() > 1) {
                        // setTextSize without a unit takes sp.
                        holder.textViewMessage.setTextSize(12);
                    }
                }
            });
            holder.chat_in_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // once per bind: new params request a layout, which would call this again without end
                    holder.chat_in_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    int height = holder.chat_in_layout.getHeight();


                    // An hdpi tag gives a width of 400 pixels and any other tag gives 525, with
                    // the inner bubble's height and a right-parent rule that keeps the bubble on
                    // the right. The tag must be set in the layout, or toString throws.
                    if (holder.chat_layout.getHeight() < height) {
                        if (holder.chat_layout.getTag().toString().equals("hdpi")) {
                            final RelativeLayout.LayoutParams params =
                                    new RelativeLayout.LayoutParams(400, height
                                    );
                            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            holder.chat_layout.setLayoutParams(params);
                            holder.chat_layout.setGravity(Gravity.RIGHT);
                            holder.chat_layout.setLayoutParams(params);}
                        else if (holder.chat_layout.getHeight() < height) {
                            if (!holder.chat_layout.getTag().toString().equals("hdpi")) {
                                final RelativeLayout.LayoutParams params =
                                        new RelativeLayout.LayoutParams(525, height
                                        );
                                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                holder.chat_layout.setLayoutParams(params);
                                holder.chat_layout.setGravity(Gravity.RIGHT);
                                holder.chat_layout.setLayoutParams(params);
                            }
                        }
                    } else {
                        if (holder.chat_layout.getTag().toString().equals("hdpi")) {
                            final RelativeLayout.LayoutParams params =
                                    new RelativeLayout.LayoutParams(400, holder.chat_in_layout.getHeight()
                                    );
                            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            holder.chat_layout.setLayoutParams(params);
                            holder.chat_layout.setGravity(Gravity.RIGHT);
                            holder.chat_layout.setLayoutParams(params);

                        } else {
                            final RelativeLayout.LayoutParams params =
                                    new RelativeLayout.LayoutParams(525, holder.chat_in_layout.getHeight()
                                    );
                            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            holder.chat_layout.setLayoutParams(params);
                            holder.chat_layout.setGravity(Gravity.RIGHT);
                            holder.chat_layout.setLayoutParams(params);

                        }
                    }

                }
            });
            // Own messages are labelled with admin_help_chat.sendername and other messages with
            // admin_help_chat.receivername, each followed by the raw sent time.
            holder.textViewTime.setText(admin_help_chat.sendername+", "+message.getSentAt());
        } else {
            holder.textViewTime.setText(admin_help_chat.receivername+", "+message.getSentAt());
            holder.chat_in_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // once per bind: new params request a layout, which would call this again without end
                    holder.chat_in_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    int height = holder.chat_in_layout.getHeight();


                    // Same widths as own messages but with no ALIGN_PARENT_RIGHT rule, so these
                    // rows keep RelativeLayout's default left placement.
                    if (holder.chat_layout.getHeight() < height) {
                        if (holder.chat_layout.getTag().toString().equals("hdpi")) {
                            final RelativeLayout.LayoutParams params =
                                    new RelativeLayout.LayoutParams(400, height
                                    );
                            holder.chat_layout.setLayoutParams(params);
                        }else
                        {
                            final RelativeLayout.LayoutParams params =
                                    new RelativeLayout.LayoutParams(525, height
                                    );
                            holder.chat_layout.setLayoutParams(params);
                        }
                    } else {
                        if (holder.chat_layout.getTag().toString().equals("hdpi")) {
                            final RelativeLayout.LayoutParams params =
                                    new RelativeLayout.LayoutParams(400, holder.chat_in_layout.getHeight()
                                    );
                            holder.chat_layout.setLayoutParams(params);
                        } else {
                            final RelativeLayout.LayoutParams params =
                                    new RelativeLayout.LayoutParams(525, holder.chat_in_layout.getHeight()
                                    );
                            holder.chat_layout.setLayoutParams(params);
                        }
                    }

                }
            });
        }
        final Message currentMessage = messages.get(position);
        // A plain tap, not a long tap, selects here; position is fixed when the row is bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected_position = position;
                toggleSelection(selected_position,holder.itemView);
                admin_help_chat.del.setVisibility(View.VISIBLE);
            }
        });

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewMessage;
        RelativeLayout layout, chat_in_layout, chat_layout;
        public TextView textViewTime;
        /**
         * Original text size in pixels, as getTextSize returns it; onBindViewHolder uses it to
         * undo the 12sp drop when a holder is reused.
         */
        float textSize;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewMessage = itemView.findViewById(R.id.textViewMessage);
            textSize = textViewMessage.getTextSize();
            chat_layout = itemView.findViewById(R.id.chat_layout);
            layout = itemView.findViewById(R.id.layout);
            chat_in_layout = itemView.findViewById(R.id.chat_in_layout);
            textViewTime = itemView.findViewById(R.id.textViewTime);

        }

    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * A listed id is removed and its row cleared; an unlisted id is added and its row painted
     * green. Example: with [a] and a tapped, the removal resets index to 0, and the now empty list
     * skips the add because index > 0 fails.
     */
    public void toggleSelection(int pos, View value) {
        Log.e("check selected1","selected "+pos);
        if (selectedMsg.size()>0) {
            for (index = 0; index < selectedMsg.size(); index++) {
                Log.e("check selected2",selectedMsg.get(index).toString()+","+messages.get(pos).getMsgid());
                if (selectedMsg.get(index).toString().equals(messages.get(pos).getMsgid())) {
                    Log.e("check del","delete");
                    value.setBackgroundColor(0);
                    selectedMsg.remove(index);
                    index = 0;
                    Log.e("after removing size",String.valueOf(selectedMsg.size()));

                    break;
                }
            }
            // index equals the list size only when the loop found no match; after a removal it is
            // 0 and nothing is added.
            if (index >= selectedMsg.size()) {
                if (index > 0) {
                    selectedMsg.add(messages.get(pos).getMsgid());
                    value.setBackgroundColor(Color.GREEN);
                }
            }
        } else {
            Log.e("check put1","put");
            selectedMsg.add(messages.get(pos).getMsgid());
            value.setBackgroundColor(Color.GREEN);
        }
        Log.e("selectedItems",selectedMsg.size()+","+messages.get(pos).getMsgid());
    }

    /**
     * Clears selectedItems and rebinds every row; rebinding repaints highlights from selectedMsg,
     * not from selectedItems.
     */
    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        Log.e("selecteditems count",String.valueOf(selectedItems.size()));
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
}
