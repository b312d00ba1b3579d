/*
 * Binds child activity report entries to cards showing a date, a title, time spent and a circular
 * progress bar colored by score band. Each bind stores the bound entry in the public childReport
 * field, so afterwards it holds the last row bound, which need not be a visible or tapped row. The
 * profile is read from the App singleton once, when the adapter is built.
 */
package com.zenrania.educationapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.activity.ChildReportActivity;
import com.zenrania.educationapp.app.App;
import com.zenrania.educationapp.app.Config;
import com.zenrania.educationapp.comp.BTextView;
import com.zenrania.educationapp.comp.CircleProgressBar;
import com.zenrania.educationapp.model.ChildReport;
import com.zenrania.educationapp.model.Profile;

import java.util.List;

public class ChildReportAdapter extends RecyclerView.Adapter<ChildReportAdapter.MyViewHolder> implements Config {

  private ChildReportActivity context;
  private List<ChildReport> reportList;
  public ChildReport childReport;
  private Profile profile;

  public ChildReportAdapter(ChildReportActivity context, List<ChildReport> reportList) {
    this.context = context;
    this.reportList = reportList;
    profile = App.getInstance().getProfile();
  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    View view = LayoutInflater.from(parent.getContext())
      .inflate(R.layout.recycler_item_child_report, parent, false);

    return new MyViewHolder(view);
  }

  @Override
  public void onBindViewHolder(MyViewHolder holder, int position) {

    childReport = reportList.get(position);
    holder.textDate.setText(childReport.getDate());

    // The video name is shown when present; a null video name falls back to the chapter name.
    holder.textName.setText((childReport.getVideoName() == null) ? childReport.getChapterName(): childReport.getVideoName());
    holder.textSpendTime.setText(childReport.getSpendTime());

    // A progress of -1 hides the whole progress frame. The text, color and bar below are still set
    // from that value, so the hidden views receive -1.
    holder.frameProgress.setVisibility((childReport.getProgress() != -1) ? View.VISIBLE : View.GONE);
    holder.textProgress.setText(childReport.getProgress()+"%");
    // getColorResource returns a color resource id, which is resolved to a color value through the
    // activity's resources.
    holder.progressBar.setProgressColor(context.getResources().getColor(getColorResource(childReport.getProgress())));
    holder.progressBar.setProgressWithAnimation(childReport.getProgress());

  }

  @Override
  public int getItemCount() {
    return reportList.size();
  }

  public static class MyViewHolder extends RecyclerView.ViewHolder {

    protected BTextView textDate;
    protected BTextView textName;
    protected BTextView textSpendTime;
    protected BTextView textProgress;
    FrameLayout frameProgress;
    protected CircleProgressBar progressBar;

    public MyViewHolder(View view) {
      super(view);
      textDate = view.findViewById(R.id.text_date);
      textName = view.findViewById(R.id.text_name);
      textSpendTime = view.findViewById(R.id.text_spend_time);
      textProgress = view.findViewById(R.id.text_progress);
      frameProgress = view.findViewById(R.id.frameProgress);
      progressBar = view.findViewById(R.id.progress);
    }
  }

  /**
   * Maps a percentage to a color band: 0 to 34 gives percent_fail, 35 to 84 gives
   * percent_above_50, and 85 and up gives percent_100. For example, 50 gives percent_above_50 and
   * 85 gives percent_100. Negative values such as -1 match no band and reach the final return,
   * which is also percent_fail.
   */
  private int getColorResource(int progress) {
    if (progress >=0 && progress < 35) {
      return R.color.percent_fail;
    } else if (progress >=35 && progress < 85) {
      return R.color.percent_above_50;
    } else if (progress >=85) {
      return R.color.percent_100;
    }
    return R.color.percent_fail;
  }
}
