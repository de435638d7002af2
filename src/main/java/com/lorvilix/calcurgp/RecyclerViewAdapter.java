/*
 * Binds a list of ResultDisplayModel to result_item rows. onCreateViewHolder inflates the row
 * layout and ViewHolder looks up its three views once; onBindViewHolder then copies one model's
 * bitmap, name and place text into them. The list is kept by reference, so changes the caller
 * makes show once it notifies the adapter.
 */
package com.lorvilix.calcurgp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** Shows each saved result's image, name and where it is kept: phone, online, or both. */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    /**
     * Used only to get the LayoutInflater for new rows.
     */
    private final Context context;
    /**
     * Kept as passed, not copied; getItemCount and onBindViewHolder read it live.
     */
    private final List<ResultDisplayModel> results;

    public RecyclerViewAdapter(Context context, List<ResultDisplayModel> results) {
        this.context = context;
        this.results = results;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent still
        // supplies the layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.result_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ResultDisplayModel result = results.get(position);
        holder.resultImageView.setImageBitmap(result.getBitmap());
        holder.resultNameTextView.setText(result.getName());
        // The both-places case must be tested first, because either flag alone would otherwise
        // take a branch below.
        if (result.isFromInternal() && result.isFromOnline()) {
            holder.resultPlaceTextView.setText("On phone and online");
        } else if (result.isFromInternal()) {
            holder.resultPlaceTextView.setText("On phone");
        } else {
            holder.resultPlaceTextView.setText("Online");
        }
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * Finds the three views once per inflated row, so rebinding a recycled row skips findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView resultImageView;
        TextView resultNameTextView;
        TextView resultPlaceTextView;

        ViewHolder(View itemView) {
            super(itemView);
            resultImageView = itemView.findViewById(R.id.resultImageView);
            resultNameTextView = itemView.findViewById(R.id.resultNameTextView);
            resultPlaceTextView = itemView.findViewById(R.id.resultPlaceTextView);
        }
    }
}
