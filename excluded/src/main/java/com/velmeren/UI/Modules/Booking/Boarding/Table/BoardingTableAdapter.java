/*
 * Builds each row of a booking table from views created in code. A row is a lead cell followed by
 * seven data cells, with a thin divider before each data cell. The lead cell shows a house icon
 * with the resource's name and capacity, or a paw icon with a daycare title when the row has no
 * resource. Each row's Model holds an optional resource and a list of ResourcesInfo.
 * onBindViewHolder clears the recycled row container and rebuilds every cell from that model, so
 * no cell views are kept between binds. Tapping a data cell sends its ResourcesInfo to whichever
 * EventListener is set at the time of the tap.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Table;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.DB.Models.DBBookingResources;
import com.velmeren.Helpers.ViewHelper;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Boarding.Table.BoardingMasterTableFragment.ResourcesInfo;
import com.velmeren.UI.Shared.Controls.FA6GlyphView;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.List;
import java.util.Objects;

public class BoardingTableAdapter extends ListAdapter<BoardingTableAdapter.Model, BoardingTableAdapter.ViewHolder> {
    /**
     * Two rows count as the same item when both resources share id_2, or when neither row has a
     * resource. A row with a resource never matches one without, so DiffUtil reports a switch
     * between the two kinds as a removal plus an insertion.
     */
    private static final DiffUtil.ItemCallback<BoardingTableAdapter.Model> sDiffCallback = new DiffUtil.ItemCallback<BoardingTableAdapter.Model>() {
        @Override
        public boolean areItemsTheSame(@NonNull Model oldItem, @NonNull Model newItem) {
            if (oldItem.resource != null && newItem.resource != null) {
                return Objects.equals(oldItem.resource.id_2, newItem.resource.id_2);
            }
            return oldItem.resource == null && newItem.resource == null;
        }

        // Relies on Model.equals, which compares the resource and the whole infos list with
        // Objects.equals, so a row is rebound only when one of those differs.
        @Override
        public boolean areContentsTheSame(@NonNull Model oldItem, @NonNull Model newItem) {
            return oldItem.equals(newItem);
        }
    };

    public interface EventListener {
        void onSelect(ResourcesInfo info);
    }

    /**
     * Read through getListener when a cell is tapped, not when it is bound, so a listener set
     * after binding still receives clicks on rows already on screen.
     */
    private EventListener mListener;

    public BoardingTableAdapter() {
        super(sDiffCallback);
    }

    public EventListener getListener() {
        return mListener;
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_boarding_table_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Model model = getItem(position);
        if (model == null) {
            return;
        }

        // Holders are recycled, so the previous row's cells must go first; without this each bind
        // would append another eight cells and seven dividers to the old ones.
        holder.mContainerLayout.removeAllViews();

        Context context = holder.mContainerLayout.getContext();
        // Returning here after the clear leaves the row empty rather than showing stale cells.
        if (context == null) {
            return;
        }

        // The lead cell has weight 2 and each data cell weight 1, all with zero width, so the
        // space left after the seven 1dp dividers is split in ninths. For a 907dp row, 900dp
        // remain: the lead cell gets 200dp and each data cell 100dp.
        holder.mContainerLayout.addView(createLeadCell(context, model.resource));

        // Always seven data cells. getInfo returns null past the end of the list, and createCell
        // draws that as an empty "0/0" cell, so a model with five infos still fills all seven
        // columns.
        for (int infoPosition = 0; infoPosition < 7; infoPosition++) {
            holder.mContainerLayout.addView(createVerticalDivider(context));
            holder.mContainerLayout.addView(createCell(context, model.getInfo(infoPosition)));
        }
    }

    private View createLeadCell(@NonNull Context context, DBBookingResources resource) {
        boolean hasResource = resource != null;
        // A resource row is titled with the resource name; a resource-less row uses the localized
        // daycare string.
        String title = hasResource ? resource.name : LocalizationManager.getString(R.string.daycare);

        // A horizontal container places the icon and the text column side by side. Being
        // horizontal, it gets only the 6dp side padding and no top or bottom padding.
        LinearLayout containerLayout = createContainer(context, 2, false);
        containerLayout.setGravity(Gravity.CENTER_VERTICAL);

        int iconCode = hasResource ? com.velmeren.isskit.R.string.fa_house : com.velmeren.isskit.R.string.fa_paw;
        // The icon is a 40dp square with 6dp margins on both sides, so it takes 52dp of the lead
        // cell's width before the title column starts.
        final int iconSize = ViewHelper.dpToPx(40);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        layoutParams.leftMargin = layoutParams.rightMargin = ViewHelper.dpToPx(6);

        FA6GlyphView iconView = new FA6GlyphView(context);
        iconView.setLayoutParams(layoutParams);
        iconView.setText(iconCode);
        iconView.setGravity(Gravity.CENTER);
        iconView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

        containerLayout.addView(iconView);

        LinearLayout innerContainerLayout = createContainer(context, 1, true);
        containerLayout.addView(innerContainerLayout);

        // With no status passed, the title's colour comes from the OCCUPANCY style, along with its
        // typeface, size and margins.
        TextView textView = createTextView(context, title, null, ResourcesInfo.ViewStyle.OCCUPANCY);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        innerContainerLayout.addView(textView);

        // The capacity line is added only for a resource; a daycare lead cell shows the title
        // alone.
        if (hasResource) {
            textView = createTextView(context, String.format("%s: %s", LocalizationManager.getString(R.string.capacity), resource.capacity),
                    null, ResourcesInfo.ViewStyle.INFO);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            innerContainerLayout.addView(textView);
        }

        return containerLayout;
    }

    @NonNull
    private View createCell(@NonNull Context context, ResourcesInfo info) {
        // A null info gives no status. The cell then uses the theme background colour, the "0/0"
        // text and the COUNT style, and gets no reservations line.
        ResourcesInfo.Status status = info != null ? info.getStatus() : null;
        final int backgroundColor = ContextCompat.getColor(context, status != null ? status.getBackgroundColor() : com.velmeren.isskit.R.color.ic_theme_background_color);
        final String occupationDescription = info != null ? info.getOccupationDescription() : "0/0";
        // When isResource is true, the cell uses the OCCUPANCY style and adds a reservations line.
        // Cells whose info has no resource use the COUNT style and show only the occupation text.
        boolean isResource = info != null && info.resource != null;

        TextView occupancyTextView = createTextView(context, occupationDescription, status,
                isResource ? ResourcesInfo.ViewStyle.OCCUPANCY : ResourcesInfo.ViewStyle.COUNT);
        LinearLayout containerLayout = createContainer(context, 1, true);
        containerLayout.setBackgroundColor(backgroundColor);
        // The click listener is attached even when info is null, so tapping an empty cell passes
        // null to onSelect.
        containerLayout.setOnClickListener(v -> onResourceSelected(info));
        containerLayout.addView(occupancyTextView);

        if (isResource) {
            String reservations = String.format("%s: %s", LocalizationManager.getString(R.string.reservations), info.getReservationCount());
            containerLayout.addView(createTextView(context, reservations, null, ResourcesInfo.ViewStyle.INFO));
        }

        return containerLayout;
    }

    @NonNull
    @SuppressLint("ResourceAsColor")
    private TextView createTextView(@NonNull Context context, String text, ResourcesInfo.Status status, ResourcesInfo.ViewStyle viewStyle) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = viewStyle.getTopMargin();
        layoutParams.bottomMargin = viewStyle.getBottomMargin();
        // A status text colour takes precedence; the view style's colour is used only when no
        // status is given.
        @ColorInt int color = status != null
                ? ContextCompat.getColor(context, status.getTextColor())
                : viewStyle.getTextColor(context);

        textView.setLayoutParams(layoutParams);
        textView.setAllCaps(false);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setTextColor(color);
        // Only the style, such as bold, comes from the view style; the typeface family the
        // TextView already has is kept.
        textView.setTypeface(textView.getTypeface(), viewStyle.getTypeFace());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, viewStyle.textSize);
        textView.setText(text);

        return textView;
    }

    @NonNull
    private LinearLayout createContainer(@NonNull Context context, float weight, boolean vertical) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);

        // Zero width plus weight lets the parent LinearLayout assign the width from the weight.
        // The height wraps the content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight);
        layout.setLayoutParams(layoutParams);

        final int padding = ViewHelper.dpToPx(6);
        // Vertical containers, meaning the data cells and the lead cell's text column, get 10dp
        // top and 12dp bottom padding. All containers get 6dp on the left and right.
        final int topPadding = vertical ? ViewHelper.dpToPx(10) : 0;
        final int bottomPadding = vertical ? ViewHelper.dpToPx(12) : 0;
        layout.setPadding(padding, topPadding, padding, bottomPadding);

        return layout;
    }

    @NonNull
    private View createVerticalDivider(@NonNull Context context) {
        View view = new View(context);
        // 1dp wide and as tall as its parent, so each divider spans the full row height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewHelper.dpToPx(1), LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        view.setBackgroundColor(ContextCompat.getColor(context, com.velmeren.isskit.R.color.ic_theme_divider_color));
        return view;
    }

    /**
     * With no listener set, the tap is dropped.
     */
    private void onResourceSelected(ResourcesInfo item) {
        EventListener listener = getListener();
        if (listener != null) {
            listener.onSelect(item);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mContainerLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The item_boarding_table_cell layout must contain a view with the id
            // container_layout, since every bind adds its cells there.
            mContainerLayout = itemView.findViewById(R.id.container_layout);
        }
    }

    /**
     * A null resource marks the daycare row. The resource picks the lead cell's content and the
     * row's identity in the diff, while infos supply the data cells in order.
     */
    public static class Model {
        DBBookingResources resource;
        List<ResourcesInfo> infos;

        /**
         * Builds a row without a resource.
         */
        public Model(List<ResourcesInfo> infos) {
            this(null, infos);
        }

        public Model(DBBookingResources resource, List<ResourcesInfo> infos) {
            this.resource = resource;
            this.infos = infos;
        }

        /**
         * Returns null instead of throwing for any index at or past the end. For example, with
         * three infos, index 5 gives null. A negative index still reaches List.get.
         */
        public ResourcesInfo getInfo(int index) {
            if (index >= infos.size()) {
                return null;
            }
            return infos.get(index);
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) return true;
            if (object == null || getClass() != object.getClass()) return false;
            Model model = (Model) object;
            return Objects.equals(resource, model.resource) && Objects.equals(infos, model.infos);
        }

        /**
         * Hashes the same two fields equals compares, so equal models share a hash code.
         */
        @Override
        public int hashCode() {
            return Objects.hash(resource, infos);
        }
    }
}
