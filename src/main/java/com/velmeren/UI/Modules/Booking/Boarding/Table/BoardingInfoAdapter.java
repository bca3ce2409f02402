/*
 * Shows boarding bookings as rows in a RecyclerView. Each DBBooking is wrapped in a Model whose
 * constructor works out every display string and visibility flag up front. The diff callback
 * compares Models to choose which rows to rebind, and onBindViewHolder copies the Model's values
 * onto the views that ViewHolder looked up once. Taps go through onBookingSelected to whatever
 * EventListener was set. Customer alerts, expiring dates and the location setting are read only
 * when a Model is built, so changes to them appear only after new Models are submitted.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Table;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.DB.AlertCriteria;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingResources;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.CustomIconHelper;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Settings.BookingSettingsFragment;
import com.velmeren.UI.Shared.Controls.FA6GlyphView;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.ImageTextPlaceholderView;

import java.sql.Date;
import java.util.Objects;

public class BoardingInfoAdapter extends ListAdapter<BoardingInfoAdapter.Model, BoardingInfoAdapter.ViewHolder> {

    /**
     * Receives the booking behind the row whose content area was tapped.
     */
    public interface EventListener {
        void onBookingSelected(DBBooking booking);
    }

    /**
     * Row identity is decided by booking ids, while content equality uses Model.equals. A row
     * whose ids match but whose Model differs is rebound in place rather than removed and
     * inserted.
     */
    private static final DiffUtil.ItemCallback<Model> sDiffCallback = new DiffUtil.ItemCallback<Model>() {
        @Override
        public boolean areItemsTheSame(@NonNull Model oldItem, @NonNull Model newItem) {
            // A null booking never matches, nor does a null id. Otherwise a match on either id_2
            // or mobileId is enough, so a booking whose id_2 changes keeps its row as long as
            // mobileId still matches.
            return oldItem.booking != null && newItem.booking != null &&
                    (oldItem.booking.id_2 != null && Objects.equals(oldItem.booking.id_2, newItem.booking.id_2) ||
                            oldItem.booking.mobileId != null && Objects.equals(oldItem.booking.mobileId, newItem.booking.mobileId));
        }

        @Override
        public boolean areContentsTheSame(@NonNull Model oldItem, @NonNull Model newItem) {
            // Model.equals covers every derived text and flag, so a row is skipped only when
            // nothing it would display has changed.
            return oldItem.equals(newItem);
        }
    };

    /**
     * Stays null until setListener is called; taps made while it is null are dropped.
     */
    private EventListener mListener;

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    /**
     * Rows are supplied through the inherited submitList, which runs sDiffCallback against the
     * previous list.
     */
    public BoardingInfoAdapter() {
        super(sDiffCallback);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent lets the row's XML layout parameters apply, and attachToRoot is false
        // because RecyclerView attaches the row itself.
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_boarding_info, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Model model = getItem(position);
        // A null entry leaves the holder untouched.
        if (model == null) {
            return;
        }

        // The custom icon strip is the only part built from the booking at bind time rather than
        // from Model fields. A Model always holds a non-null booking, since its constructor
        // dereferences it.
        CustomIconHelper.setupIconsLayout(holder.mCustomIconsLayout, model.booking.getCustomer());

        // The glyph is set only when the service type has one. Otherwise the old glyph stays but
        // the view is hidden below.
        Integer iconId = model.serviceType.getIconRes();
        if (iconId != null) {
            holder.mTypeView.setText(iconId);
        }

        // status is non-null only for Confirmed or NotConfirmed. In other cases the old glyph
        // stays, but statusVisibility hides it.
        if (model.status != null) {
            holder.mStatusView.setText(model.status.getIconId());
        }

        // A null URL clears the picture, so a recycled row never keeps the previous customer's.
        holder.mCustomerIcon.setPlaceholderText(model.customer != null ? model.customer.getInitials() : null);
        holder.mCustomerIcon.getImageView().setImageUrl(model.customer != null ? model.customer.imageUrl : null, ImageLoadingManager.getImageLoader());

        // Visibility follows iconId here rather than a Model flag, so a type without a glyph
        // collapses the view.
        holder.mTypeView.setVisibility(iconId != null ? View.VISIBLE : View.GONE);

        holder.mNameTextView.setText(model.name);
        holder.mDescriptionTextView.setText(model.description);
        holder.mResourceTextView.setText(model.resourceName);
        holder.mCheckInTextView.setText(model.checkInText);
        holder.mCheckOutTextView.setText(model.checkOutText);

        // All visibilities are reset on every bind, so a recycled row never keeps flags from the
        // booking it showed before.
        holder.mDescriptionTextView.setVisibility(model.descriptionVisibility);
        holder.mResourceTextView.setVisibility(model.resourceVisibility);
        holder.mWarningIconView.setVisibility(model.warningVisibility);
        holder.mExpiredFieldsAlertIconView.setVisibility(model.expiredFieldsVisibility);
        holder.mBookingAlertsIconView.setVisibility(model.alertsVisibility);
        holder.mIconsLayout.setVisibility(model.iconsVisibility);
        holder.mStatusView.setVisibility(model.statusVisibility);

        // The lambda captures this bind's model, so a tap reports the booking most recently bound
        // to this holder.
        holder.mContentLayout.setOnClickListener(v -> onBookingSelected(model.booking));
    }

    private void onBookingSelected(DBBooking booking) {
        // Copying to a local keeps the null check and the call on the same reference.
        EventListener listener = mListener;
        if (listener != null) {
            listener.onBookingSelected(booking);
        }
    }

    /**
     * Each view is looked up once per inflated row, so binding does no findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final View mContentLayout;
        private final FA6GlyphView mTypeView;
        private final MaterialGlyphView mStatusView;
        private final TextView mNameTextView;
        private final TextView mDescriptionTextView;
        private final TextView mResourceTextView;
        private final TextView mCheckInTextView;
        private final TextView mCheckOutTextView;
        private final MaterialGlyphView mWarningIconView;
        private final FA6GlyphView mExpiredFieldsAlertIconView;
        private final FA6GlyphView mBookingAlertsIconView;
        private final View mIconsLayout;
        private final LinearLayout mCustomIconsLayout;
        private final ImageTextPlaceholderView mCustomerIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mContentLayout = itemView.findViewById(R.id.content_layout);
            mTypeView = itemView.findViewById(R.id.type_view);
            mStatusView = itemView.findViewById(R.id.status_icon_view);
            mNameTextView = itemView.findViewById(R.id.name_text_view);
            mDescriptionTextView = itemView.findViewById(R.id.description_text_view);
            mResourceTextView = itemView.findViewById(R.id.resources_text_view);
            mCheckInTextView = itemView.findViewById(R.id.check_in_text_view);
            mCheckOutTextView = itemView.findViewById(R.id.check_out_text_view);
            mWarningIconView = itemView.findViewById(R.id.warning_icon_view);
            mExpiredFieldsAlertIconView = itemView.findViewById(R.id.alert_expired_fields_icon_view);
            mBookingAlertsIconView = itemView.findViewById(R.id.booking_alerts_icon_view);
            mIconsLayout = itemView.findViewById(R.id.icons_layout);
            mCustomIconsLayout = itemView.findViewById(R.id.custom_icons_layout);
            mCustomerIcon = itemView.findViewById(R.id.customer_icon);
        }
    }

    /**
     * An immutable snapshot of everything a row shows. The constructor needs a non-null booking
     * and does all lookups.
     */
    public static class Model {
        private final DBBooking booking;
        private final DBCustomer customer;
        private final String name;
        private final String description;
        private final DBProductService.ServiceType serviceType;
        private final DBBooking.BookingStatus status;
        private final int statusVisibility;
        private final String resourceName;
        private final String checkInText;
        private final String checkOutText;
        private final int descriptionVisibility;
        private final int resourceVisibility;
        private final int warningVisibility;
        private final int alertsVisibility;
        private final int expiredFieldsVisibility;
        private final int iconsVisibility;

        public Model(DBBooking booking) {
            this.booking = booking;
            customer = booking.getCustomer();
            DBBooking.BookingStatus status = booking.getStatus();
            DBBookingResources resource = booking.getResource();
            DBProductService productService = booking.getProductService();

            // A missing customer gives an empty name but a null description. Both are empty to
            // TextUtils.isEmpty, so the description row is hidden.
            name = customer != null ? customer.getFullName() : "";
            description = customer != null ? customer.getChildCustomerDescription() : null;
            // With no product service or no type id, the row falls back to the Boarding type.
            serviceType = productService != null && productService.serviceTypeId != null ?
                    DBProductService.ServiceType.fromId(productService.serviceTypeId) : DBProductService.ServiceType.Boarding;

            // Only the two confirmation states get an icon. For example, any other status gives
            // status null and statusVisibility GONE.
            boolean showStatusIcon = status == DBBooking.BookingStatus.Confirmed || status == DBBooking.BookingStatus.NotConfirmed;
            this.status = showStatusIcon ? status : null;
            statusVisibility = showStatusIcon ? View.VISIBLE : View.GONE;

            resourceName = resource != null ? resource.name : "";

            Date startDate = booking.getStartDate();
            Date endDate = booking.getEndDate();

            // Builds "label: date and time" with a numeric date, for example the check-in label
            // followed by the formatted start date. It becomes an empty string when there is no
            // start date. checkOutText below works the same way with the end date.
            checkInText = startDate != null ? String.format(
                    "%s: %s",
                    LocalizationManager.getString(R.string.booking_action_check_in),
                    LocalizationManager.formatDate(startDate, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE)) : "";
            checkOutText = endDate != null ? String.format(
                    "%s: %s",
                    LocalizationManager.getString(R.string.booking_action_check_out),
                    LocalizationManager.formatDate(endDate, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE)) : "";

            // Counts booking alert notes and parent data, limited to the current location when the
            // booking setting says so. The setting is read now, so changing it needs new Models.
            AlertCriteria criteria = new AlertCriteria()
                    .includeBookingAlertNotes()
                    .includeParentData()
                    .forCurrentLocationOnly(BookingSettingsFragment.forCurrentLocationOnly());

            boolean hasAlerts = customer != null && !customer.getAlerts(criteria).isEmpty();
            // Only an explicit false shows the warning; a null isInfoCompleted counts as no
            // warning.
            boolean hasWarning = Boolean.FALSE.equals(booking.isInfoCompleted);
            // Expiring dates are checked against the booking's start date, so a booking without
            // one never shows this icon.
            boolean hasExpiringDates = customer != null && startDate != null && !customer.getExpiringDates(startDate).isEmpty();
            // The icon group shows when any single flag is set. For example, hasWarning false and
            // hasAlerts true give icons VISIBLE, warning GONE and alerts VISIBLE.
            boolean showIcons = hasWarning || hasAlerts || hasExpiringDates;

            descriptionVisibility = TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE;
            // Depends on the resource existing, not on its name, so a resource with an empty name
            // still shows its (empty) text view.
            resourceVisibility = resource != null ? View.VISIBLE : View.GONE;
            warningVisibility = hasWarning ? View.VISIBLE : View.GONE;
            alertsVisibility = hasAlerts ? View.VISIBLE : View.GONE;
            expiredFieldsVisibility = hasExpiringDates ? View.VISIBLE : View.GONE;
            iconsVisibility = showIcons ? View.VISIBLE : View.GONE;
        }

        @Override
        public boolean equals(Object o) {
            // The customer field is not compared directly. Customer changes count only through the
            // name, description and flags derived from it.
            if (o == null || getClass() != o.getClass()) return false;
            Model model = (Model) o;
            return descriptionVisibility == model.descriptionVisibility &&
                    resourceVisibility == model.resourceVisibility &&
                    warningVisibility == model.warningVisibility &&
                    alertsVisibility == model.alertsVisibility &&
                    expiredFieldsVisibility == model.expiredFieldsVisibility &&
                    iconsVisibility == model.iconsVisibility &&
                    statusVisibility == model.statusVisibility &&
                    Objects.equals(booking, model.booking) &&
                    serviceType == model.serviceType &&
                    Objects.equals(name, model.name) &&
                    Objects.equals(description, model.description) &&
                    Objects.equals(resourceName, model.resourceName) &&
                    Objects.equals(checkInText, model.checkInText) &&
                    Objects.equals(checkOutText, model.checkOutText) &&
                    status == model.status;
        }

        @Override
        public int hashCode() {
            // Hashes the same fields that equals compares, so equal Models give equal hashes.
            return Objects.hash(
                    booking,
                    serviceType,
                    name,
                    description,
                    resourceName,
                    checkInText,
                    checkOutText,
                    descriptionVisibility,
                    resourceVisibility,
                    warningVisibility,
                    alertsVisibility,
                    expiredFieldsVisibility,
                    iconsVisibility,
                    status,
                    statusVisibility);
        }
    }
}
