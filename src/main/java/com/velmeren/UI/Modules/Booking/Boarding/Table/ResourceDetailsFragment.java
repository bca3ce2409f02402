/*
 * Shows the details of one ResourcesInfo: its date, its reservation count and a list of its
 * boardings. For a resource it also shows a colour-coded occupancy and the capacity. A book button
 * opens a picker of booking types. setInfo may arrive before or after the view exists;
 * invalidateView does nothing until both view and info are present, and onViewCreated calls it
 * again, so whichever comes last fills the screen. The boarding list is mapped on a background
 * thread and submitted on the UI thread. Taps on a booking, and a type picked in the picker, go to
 * the EventListener; a picked type is sent along with the info's date and resource.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Table;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingResources;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.Extensions.SpannableKt;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.Helpers.ViewHelper;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.BaseBookingFragment;
import com.velmeren.UI.Modules.Booking.Boarding.Table.BoardingMasterTableFragment.ResourcesInfo;
import com.velmeren.UI.Shared.Controls.FA6GlyphView;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kotlin.Pair;

public class ResourceDetailsFragment extends ICFragment {

    public interface EventListener {
        void onBookingSelected(DBBooking item);
        void onBook(BaseBookingFragment.BookingType type, Date date, DBBookingResources resource);
    }

    private EventListener mListener;
    /**
     * Set from outside through setInfo and read again by the background mapping and both click
     * paths.
     */
    private ResourcesInfo mInfo;

    private TextView mDateTextView;
    private TextView mOccupancyTextView;
    private TextView mCapacityTextView;
    private TextView mReservationsTextView;
    private Button mBookButton;
    private View mOccupancyContainer;

    /**
     * Created once per fragment instance; onCreateView attaches it to each newly inflated
     * RecyclerView.
     */
    private final BoardingInfoAdapter mInfoAdapter = new BoardingInfoAdapter();

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    public void setInfo(ResourcesInfo info) {
        mInfo = info;
        invalidateView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_boarding_resource_details, container, false);

        mDateTextView = view.findViewById(R.id.date_text_view);
        mOccupancyTextView = view.findViewById(R.id.occupancy_text_view);
        mCapacityTextView = view.findViewById(R.id.capacity_text_view);
        mReservationsTextView = view.findViewById(R.id.reservations_text_view);
        mBookButton = view.findViewById(R.id.book_button);
        mOccupancyContainer = view.findViewById(R.id.occupancy_container);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setAdapter(mInfoAdapter);

        // A tapped booking is forwarded unchanged; without a listener the tap is ignored.
        mInfoAdapter.setListener(booking -> {
            if (mListener == null) {
                return;
            }

            mListener.onBookingSelected(booking);
        });

        mBookButton.setOnClickListener(v -> showNewBookingTypePicker());

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers the case where setInfo ran before the view existed and its own call returned
        // early.
        invalidateView();
    }

    public void invalidateView() {
        Context context = getContext();
        // Needs the view, the info and a context; without any of them the screen keeps its current
        // contents.
        if (getView() == null || mInfo == null || context == null) {
            return;
        }

        mDateTextView.setText(LocalizationManager.formatDate(mInfo.date, DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE));

        boolean hasResource = mInfo.resource != null;
        // For an info without a resource, the occupancy and capacity area is hidden, and its text
        // views are not updated.
        mOccupancyContainer.setVisibility(hasResource ? View.VISIBLE : View.GONE);

        if (hasResource) {
            // The status picks the colour of the occupation text.
            @ColorInt int statusColor = ContextCompat.getColor(context, mInfo.getStatus().getTextColor());
            String occupationDescription = mInfo.getOccupationDescription();
            String occupancy = String.format("%s: %s", LocalizationManager.getString(R.string.occupancy), occupationDescription);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(statusColor);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            // Both pairs use the occupation text so that the colour span and the bold span land on
            // the same part of the line. For example, with "3/5" as the description, only "3/5"
            // inside "Occupancy: 3/5" is styled.
            List<Pair<String, Object>> spans = Arrays.asList(new Pair<>(occupationDescription, colorSpan), new Pair<>(occupationDescription, styleSpan));
            mOccupancyTextView.setText(SpannableKt.getSpanWithStyles(occupancy, spans));

            String capacity = String.format("%s: %s", LocalizationManager.getString(R.string.capacity), mInfo.getCapacity());
            mCapacityTextView.setText(capacity);
        }

        // The reservation count is shown for infos both with and without a resource.
        String reservations = String.format("%s: %s", LocalizationManager.getString(R.string.reservations), mInfo.getReservationCount());
        mReservationsTextView.setText(reservations);

        ThreadsHelper.runOnBackground(() -> {
            // Each boarding becomes a BoardingInfoAdapter.Model off the UI thread, and the
            // finished list is handed back to the UI thread.
            List<BoardingInfoAdapter.Model> list = ListHelper.map(mInfo.boardings, BoardingInfoAdapter.Model::new);

            ThreadsHelper.runOnUiThread(() -> {
                // The view may have been destroyed while the mapping ran; in that case the list is
                // not submitted.
                if (getView() == null) {
                    return;
                }

                mInfoAdapter.submitList(list);
            });
        });
    }

    /**
     * Needs both a listener and an info. A null resource for a daycare info is passed on as is.
     */
    private void onBook(BaseBookingFragment.BookingType type) {
        if (mListener != null && mInfo != null) {
            mListener.onBook(type, mInfo.date, mInfo.resource);
        }
    }

    private void showNewBookingTypePicker() {
        Context context = getContext();

        if (context == null || mInfo == null) {
            return;
        }

        // Inflated without a parent because the view becomes the content of a PopupWindow, not
        // part of the fragment's layout.
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(R.layout.item_booking_types, null);
        // Sized to its content; the final true makes the window focusable.
        PopupWindow window = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        window.setFocusable(true);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // A resource offers the Boarding booking types; an info without a resource offers the
        // Daycare ones.
        DBProductService.ServiceType serviceType = mInfo.resource != null ? DBProductService.ServiceType.Boarding : DBProductService.ServiceType.Daycare;
        List<BaseBookingFragment.BookingType> types = BaseBookingFragment.BookingType.getAllByType(serviceType);
        BookingTypeAdapter adapter = new BookingTypeAdapter();

        // The picker is closed before the chosen type is forwarded with this info's date and
        // resource.
        adapter.setListener(type -> {
            window.dismiss();
            onBook(type);
        });
        adapter.submitList(types);
        recyclerView.setAdapter(adapter);

        // Shown in the window that holds the book button, at the bottom centre and raised 40dp
        // from the bottom edge.
        window.showAtLocation(mBookButton, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, ViewHelper.dpToPx(40));
    }

    /**
     * Lists booking types in the picker. Tapping a row reports its type through onTypeSelected.
     */
    private static class BookingTypeAdapter extends ListAdapter<BaseBookingFragment.BookingType, BookingTypeAdapter.ViewHolder> {
        private static final DiffUtil.ItemCallback<BaseBookingFragment.BookingType> sDiffCallback = new DiffUtil.ItemCallback<BaseBookingFragment.BookingType>() {
            @Override
            public boolean areItemsTheSame(@NonNull BaseBookingFragment.BookingType oldItem, @NonNull BaseBookingFragment.BookingType newItem) {
                // Items match only when they are the same object.
                return oldItem == newItem;
            }

            @Override
            public boolean areContentsTheSame(@NonNull BaseBookingFragment.BookingType oldItem, @NonNull BaseBookingFragment.BookingType newItem) {
                return oldItem.equals(newItem);
            }
        };

        public interface EventListener {
            void onTypeSelected(BaseBookingFragment.BookingType type);
        }

        private EventListener mListener;

        public BookingTypeAdapter() {
            super(sDiffCallback);
        }

        public void setListener(EventListener listener) {
            mListener = listener;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_booking_type, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            BaseBookingFragment.BookingType type = getItem(position);
            if (type == null) {
                return;
            }

            // Icon text is set only when the type has an icon resource. Visibility is set in both
            // cases, so a recycled holder does not keep an icon from an earlier type.
            Integer iconRes = type.getIconRes();
            if (iconRes != null) {
                holder.mIconView.setText(LocalizationManager.getString(iconRes));
            }
            holder.mTextView.setText(type.toString());
            holder.mIconView.setVisibility(iconRes != null ? View.VISIBLE : View.GONE);
            // The whole row is clickable, and the type captured at bind time is reported.
            holder.mRootContainer.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onTypeSelected(type);
                }
            });
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            View mRootContainer;
            FA6GlyphView mIconView;
            TextView mTextView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                // Taken in the constructor, before the item has a parent, so it resolves to
                // itemView itself.
                mRootContainer = itemView.getRootView();
                mIconView = itemView.findViewById(R.id.icon);
                mTextView = itemView.findViewById(R.id.text);
            }
        }
    }
}
