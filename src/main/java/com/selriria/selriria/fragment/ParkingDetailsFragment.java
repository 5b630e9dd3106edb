/*
 * Shows the details of one parking place, which arrives as a serialized ItineraryFinderParking in
 * the fragment arguments. onCreateView binds the views and fills the name, rating, price, address
 * and a web page, choosing the source by the Parking origin and the runtime type of its
 * availability, then reports its measured height to the host. The host activity must implement
 * ParkingDetailsListener, and onActivityCreated then wires the three tabs and refills the
 * ParkingPanda detail labels. For ParkingPanda spots the pay button runs actionBuyTicket and
 * onButtonPayClicked, which either builds an order through WhooshStoreManager and opens
 * PaymentActivity, or sends the user to sign up. The fields parkingPandaAvailability,
 * bookingEndpoint, isAvailableForBuy and mFullAddress are set while the view is built and are read
 * later by that buy flow and by the duplicate-order dialog.
 */
package com.selriria.selriria.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;
import com.selriria.selriria.activity.GuidanceActivity;
import com.selriria.selriria.activity.SelririaActivity;
import com.selriria.selriria.activity.PaymentActivity;
import com.selriria.selriria.activity.SignUpActivity;
import com.selriria.selriria.detail.CustomizeLinearLayoutManager;
import com.selriria.selriria.detail.adapter.ListAmenitiesAdapter;
import com.selriria.selriria.fetcher.whooshstore.OrderCreationListener;
import com.selriria.selriria.fetcher.whooshstore.WhooshStoreManager;
import com.selriria.selriria.model.ItineraryFinder;
import com.selriria.selriria.model.ItineraryFinderParking;
import com.selriria.selriria.model.Parking;
import com.selriria.selriria.model.ParkingAvailability;
import com.selriria.selriria.model.ParkingParkopediaAvailability;
import com.selriria.selriria.model.parkingpandamodel.ParkingPandaAvailability;
import com.selriria.selriria.model.whooshmodel.ParkingPandaOrder;
import com.selriria.selriria.utils.DateUtils;
import com.selriria.selriria.utils.InitUtils;
import com.selriria.selriria.utils.NetworkUtils;
import com.selriria.selriria.utils.ViewUtils;
import com.selriria.selriria.view.LatoFontsBbutton;
import com.selriria.selriria.view.LatoFontsTextView;
import com.selriria.selriria.view.NavigationTypeInfoView;
import com.selriria.selriria.view.RatingView;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Create instances through getInstance so the parking travels in the arguments bundle. Attaching
 * to an activity that does not implement ParkingDetailsListener throws ClassCastException in
 * onAttach.
 */
public class ParkingDetailsFragment extends Fragment {

    /**
     * Key for the parking in the fragment arguments and in the PaymentActivity intent. In the
     * intent it names a nested Bundle that holds the parking under the same key, not the parking
     * itself.
     */
    public static final String BUNDLE_PARKING_EXTRA = "parking_extra";
    /**
     * Read from the arguments in onCreateView. When no arguments were given it stays null, and the
     * name, price, web page and pay-button logic are all skipped.
     */
    private ItineraryFinderParking mParking;
    /**
     * Host activity cast in onAttach. Every click and pre-draw callback checks it for null before
     * use.
     */
    private ParkingDetailsListener mParkingDetailsListener;
    /**
     * Holds the most recently built error dialog; each call to showErrorDialog replaces it.
     */
    private AlertDialog mErrorDialog;
    /**
     * Booking URL taken from the Parking, or "" when the Parking is null. A non-empty value is one
     * condition for showing the pay button, and it is passed on as the order's URL.
     */
    private String bookingEndpoint;
    /**
     * Assigned only from a ParkingPanda availability, so for other origins it keeps its default
     * false. That keeps the pay button hidden and stops the final visibility check from reading
     * parkingPandaAvailability.
     */
    private boolean isAvailableForBuy;
    /**
     * Built for ParkingPanda spots as display address, a comma, then city, state and postal code.
     * It is sent to PaymentActivity under "parking_address".
     */
    private String mFullAddress;
    /**
     * Set by casting the Parking's availability whenever the origin is ParkingPanda. It is shared
     * by onCreateView, refreshDataDetail, actionBuyTicket and the duplicate-order retry, which all
     * read the same instance.
     */
    private ParkingPandaAvailability parkingPandaAvailability;
    /**
     * Tab headers for detail, redeem and photos. Their click listeners call manageTabDetail with
     * 0, 1 and 2.
     */
    @BindView(R.id.tabDetail)
    LinearLayout tabDetail;
    @BindView(R.id.tabRedeem)
    LinearLayout tabRedeem;
    @BindView(R.id.tabPhoto)
    LinearLayout tabPhoto;
    @BindView(R.id.labelDetail)
    TextView labelDetail;
    @BindView(R.id.labelRedeem)
    TextView labelRedeem;
    @BindView(R.id.labelPhotos)
    TextView labelPhotos;
    /**
     * Content panes that match the three tabs. After a call to manageTabDetail with a valid index,
     * exactly one of them is visible.
     */
    @BindView(R.id.layoutDetailMain)
    LinearLayout layoutDetailMain;
    @BindView(R.id.layoutRedeem)
    LinearLayout layoutRedeem;
    @BindView(R.id.layoutPhotos)
    RelativeLayout layoutPhotos;

    /**
     * These detail labels are filled by refreshDataDetail for ParkingPanda spots only. labelPrice
     * is the exception: onCreateView sets it for every origin.
     */
    @BindView(R.id.labelDescriptionDetail)
    TextView labelDescriptionDetail;
    @BindView(R.id.labelRestriction)
    TextView labelRestriction;
    @BindView(R.id.labelPrice)
    TextView labelPrice;
    @BindView(R.id.labelAvailable)
    TextView labelAvailable;
    @BindView(R.id.labelWorkingHour)
    TextView labelWorkingHour;
    @BindView(R.id.labelRedem)
    TextView labelRedem;
    /**
     * Amenities adapter, created only for a ParkingPanda availability whose amenity list is
     * non-null.
     */
    private ListAmenitiesAdapter adapter;

    /**
     * Index 0 selects detail, 1 redeem and 2 photos. The chosen label turns white_color and its
     * pane becomes VISIBLE, while the other two labels get color_unselect_tab and their panes
     * GONE. Any other index hits default and changes nothing. For example, manageTabDetail(2)
     * shows layoutPhotos and hides layoutDetailMain and layoutRedeem.
     */
    public void manageTabDetail(int i) {
        switch (i) {
            case 0:
                labelDetail.setTextColor(getResources().getColor(R.color.white_color));
                labelRedeem.setTextColor(getResources().getColor(R.color.color_unselect_tab));
                labelPhotos.setTextColor(getResources().getColor(R.color.color_unselect_tab));

                layoutDetailMain.setVisibility(View.VISIBLE);
                layoutRedeem.setVisibility(View.GONE);
                layoutPhotos.setVisibility(View.GONE);
                break;
            case 1:
                labelRedeem.setTextColor(getResources().getColor(R.color.white_color));
                labelDetail.setTextColor(getResources().getColor(R.color.color_unselect_tab));
                labelPhotos.setTextColor(getResources().getColor(R.color.color_unselect_tab));

                layoutRedeem.setVisibility(View.VISIBLE);
                layoutDetailMain.setVisibility(View.GONE);
                layoutPhotos.setVisibility(View.GONE);
                break;
            case 2:
                labelPhotos.setTextColor(getResources().getColor(R.color.white_color));
                labelDetail.setTextColor(getResources().getColor(R.color.color_unselect_tab));
                labelRedeem.setTextColor(getResources().getColor(R.color.color_unselect_tab));

                layoutPhotos.setVisibility(View.VISIBLE);
                layoutRedeem.setVisibility(View.GONE);
                layoutDetailMain.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Runs after onCreateView. By then the ButterKnife fields are bound and mParking is read, so
     * the tab listeners and refreshDataDetail can use them here.
     */
    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tabDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manageTabDetail(0);
            }
        });
        tabRedeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manageTabDetail(1);
            }
        });
        tabPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manageTabDetail(2);
            }
        });
        //Refresh data detail with Parking Panda data
        refreshDataDetail();
    }

    /**
     * Does anything only for a ParkingPanda origin with a non-null availability. It assumes the
     * availability is a ParkingPandaAvailability.
     */
    private void refreshDataDetail() {
        // Each missing piece (mParking, its Parking, a non-Panda origin or a null availability)
        // makes the method return without touching any label.
        if (mParking != null) {
            final Parking parkingObject = mParking.getParking();
            if (parkingObject != null) {
                // Uses the same test as the ParkingPanda branch of onCreateView. The field is
                // therefore reassigned to the same availability object that onCreateView already
                // used.
                if (parkingObject.getOrigin() == Parking.Origin.ParkingPanda && parkingObject.getParkingAvailability() != null) {
                    parkingPandaAvailability = (ParkingPandaAvailability) parkingObject.getParkingAvailability();
                    labelDescriptionDetail.setText(parkingPandaAvailability.getDescription());
                    // An empty or missing max height is shown as "N/A" after the label text.
                    if (parkingPandaAvailability.getMaxVehicleHeight() != null && !parkingPandaAvailability.getMaxVehicleHeight().isEmpty()) {
                        labelRestriction.setText(getResources().getString(R.string.label_hint_max_height_restrictions) + " " + parkingPandaAvailability.getMaxVehicleHeight());
                    } else {
                        labelRestriction.setText(getResources().getString(R.string.label_hint_max_height_restrictions) + " " + "N/A");
                    }
                    // The space count is shown as its decimal text; for example, 12 available
                    // spaces display "12".
                    labelAvailable.setText(String.valueOf(parkingPandaAvailability.getAvailableSpaces()));
                    // Only the 24/7 flag is shown. A place that is not open round the clock
                    // displays "N/A" instead of any hours.
                    labelWorkingHour.setText(parkingPandaAvailability.isOpen247() ? getResources().getString(R.string.label_detail_opening_247) : "N/A");
                    labelRedem.setText(parkingPandaAvailability.getInsrtuctions());

                }
            }
        }
    }

    /**
     * With a null bundle no arguments are set, so onCreateView skips reading the parking and
     * mParking stays null.
     */
    public static ParkingDetailsFragment getInstance(Bundle bundle) {
        ParkingDetailsFragment parkingDetailsFragment = new ParkingDetailsFragment();
        if (bundle != null) {
            parkingDetailsFragment.setArguments(bundle);
        }
        return parkingDetailsFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast is unchecked, so a host that does not implement ParkingDetailsListener fails
        // here with ClassCastException.
        mParkingDetailsListener = (ParkingDetailsListener) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read before inflating so the code below can branch on mParking. When
        // the Parking inside is null, bookingEndpoint becomes "" so later isEmpty checks still
        // work.
        if (getArguments() != null) {
            mParking = (ItineraryFinderParking) getArguments().getSerializable(ParkingDetailsFragment.BUNDLE_PARKING_EXTRA);
            Parking parkingObj = mParking.getParking();
            if (parkingObj != null) {
                bookingEndpoint = parkingObj.getBookingEndpoint();
            } else {
                bookingEndpoint = "";
            }
        }

        // Passing false for attachToRoot means the container only supplies layout params, and the
        // fragment manager adds the view. ButterKnife.bind must run before any @BindView field is
        // used, including labelPrice below and the tabs in onActivityCreated.
        View view = inflater.inflate(R.layout.parking_details_layout, container, false);
        ButterKnife.bind(this, view);
        LatoFontsTextView parkingName = (LatoFontsTextView) view.findViewById(R.id.parking_name_details);
        NavigationTypeInfoView navigationInfo = (NavigationTypeInfoView) view.findViewById(R.id.navigation_info_details);
        LatoFontsTextView parkingAddress = (LatoFontsTextView) view.findViewById(R.id.parking_address_details);
        final FrameLayout parkingDetailsWebContainer = (FrameLayout) view.findViewById(R.id.parking_details_web_view_container);
        final ProgressBar progresWebViewDetails = (ProgressBar) view.findViewById(R.id.progress_web_view_details);

        final RelativeLayout mParkingDetailsContainer = (RelativeLayout) view.findViewById(R.id.parking_details_container);

        final WebView parkingDetailsWebView =
                (WebView) view.findViewById(R.id.parking_details_web_view);
        final TextView labelCannotLoadWeb = (TextView) view.findViewById(R.id.labelCannotLoadWeb);
        ImageView backButton = (ImageView) view.findViewById(R.id.parking_details_btn_back);
        ImageButton goNavigationButton = (ImageButton) view.findViewById(R.id.btn_go_to_navigation);
        LatoFontsBbutton mPayButton = (LatoFontsBbutton) view.findViewById(R.id.button_pay);
        LatoFontsTextView labelGoTo = (LatoFontsTextView) view.findViewById(R.id.labelGoTo);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.btn_go_navigation_container);
        LinearLayout layoutDetailSacramento = (LinearLayout) view.findViewById(R.id.layoutDetailSacramento);
        ViewPager pager = (ViewPager) view.findViewById(R.id.viewPager);
        RecyclerView lstAmenty = (RecyclerView) view.findViewById(R.id.lstAmenty);
        LinearLayout layoutAmenity = (LinearLayout) view.findViewById(R.id.layoutAmenity);
        final ImageView photoDetail = (ImageView) view.findViewById(R.id.photoDetail);

        // A static flag on GuidanceActivity decides whether the navigation button and its label
        // appear.
        if (GuidanceActivity.isFindingParkingHasPath) {
            goNavigationButton.setVisibility(View.VISIBLE);
            labelGoTo.setVisibility(View.VISIBLE);
        } else {
            goNavigationButton.setVisibility(View.GONE);
            labelGoTo.setVisibility(View.GONE);
        }


        // Sends the sendGAEvent call and then hands the whole mParking to the host. Nothing
        // happens when the listener is null.
        goNavigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mParkingDetailsListener != null) {
                    //Send GA event
                    SelririaApplication.getContext().sendGAEvent("bouton", "Choice_AskOffStreet");
                    mParkingDetailsListener.onParkingDetailsGoNavigationClicked(mParking);
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mParkingDetailsListener != null) {
                    mParkingDetailsListener.onParkingDetailsBackButtonClicked();
                }
            }
        });

        // Sizes the web container to half the screen height; for example, a 1920-pixel-tall
        // display gives 960. The same value is later added to the height reported to the host.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        final int height = size.y / 2;
        ViewGroup.LayoutParams layoutParams = parkingDetailsWebContainer.getLayoutParams();
        layoutParams.height = height;
        parkingDetailsWebContainer.setLayoutParams(layoutParams);
        // A rating of exactly 0.0f is treated as no rating, and the rating view is hidden.
        RatingView ratingViewDetails = (RatingView) view.findViewById(R.id.rating_view_details);
        if (mParking != null) {
            final Parking parkingObject = mParking.getParking();
            if (parkingObject != null) {
                if (parkingObject.getName() != null && !parkingObject.getName().isEmpty()) {
                    parkingName.setText(parkingObject.getName());
                }
                if (parkingObject.getParkingRating() != 0.0f) {
                    ratingViewDetails.setRating(parkingObject.getParkingRating());
                    ratingViewDetails.setVisibility(View.VISIBLE);
                } else {
                    ratingViewDetails.setVisibility(View.GONE);
                }

                // Non-Panda spots hide the Panda-only section and branch on the availability's
                // runtime type. A null availability only hides the price, leaving the address and
                // web area as inflated.
                if (parkingObject.getOrigin() != Parking.Origin.ParkingPanda) {
                    layoutDetailSacramento.setVisibility(View.GONE);
                    if (parkingObject.getParkingAvailability() != null) {
                        // For a plain ParkingAvailability the price comes from getPrice, the page
                        // from the Parking's language-specific link, and the address from
                        // getFullAddress.
                        if (parkingObject.getParkingAvailability() instanceof ParkingAvailability) {
                            ParkingAvailability parkingAvailability = (ParkingAvailability) parkingObject.getParkingAvailability();
                            if (parkingAvailability != null) {
                                // A price of 0 hides the label; any other value is formatted by
                                // ViewUtils.
                                if (parkingAvailability.getPrice() != 0) {
                                    labelPrice.setVisibility(View.VISIBLE);
                                    ViewUtils.displayPriceOnlyOfParkingDetailNonePanda(getActivity(),
                                            labelPrice,
                                            parkingAvailability.getPrice());
                                } else {
                                    labelPrice.setVisibility(View.GONE);
                                }
                            }
                            // The link is looked up with the code from getLanguageISO. A null or
                            // empty link shows the no-data text instead of loading a page.
                            String language = getLanguageISO();
                            if (parkingObject.getLinkByLanguage(language) != null && !parkingObject.getLinkByLanguage(language).isEmpty()) {
                                progresWebViewDetails.setVisibility(View.VISIBLE);
                                // When the page finishes, this client hides the spinner and the
                                // error label and hides the web view first. It then shows either
                                // the web view or the cannot-load label, depending only on the
                                // title check. A load error shows the label and hides both the
                                // spinner and the page.
                                parkingDetailsWebView.setWebViewClient(new WebViewClient() {
                                    @Override
                                    public void onPageFinished(WebView view, String url) {
                                        progresWebViewDetails.setVisibility(View.GONE);
                                        labelCannotLoadWeb.setVisibility(View.GONE);
                                        super.onPageFinished(view, url);
                                        parkingDetailsWebView.setVisibility(View.GONE);

                                        // Only an exact match with this one title counts as
                                        // failure; any other title, including another error page,
                                        // shows the web view.
                                        if (view != null && view.getTitle() != null && view.getTitle()
                                                .equals("Index was out of range. Must be non-negative and less than the size of the collection.<br>Parameter name: index")) {
                                            labelCannotLoadWeb.setVisibility(View.VISIBLE);
                                            parkingDetailsWebView.setVisibility(View.GONE);
                                        } else {
                                            labelCannotLoadWeb.setVisibility(View.GONE);
                                            parkingDetailsWebView.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    @Override
                                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                                        super.onReceivedError(view, request, error);
                                        labelCannotLoadWeb.setVisibility(View.VISIBLE);
                                        progresWebViewDetails.setVisibility(View.GONE);
                                        parkingDetailsWebView.setVisibility(View.GONE);
                                    }
                                });
                                // Loading is asynchronous, and the client callbacks above run
                                // later on the UI thread.
                                parkingDetailsWebView.loadUrl(parkingObject.getLinkByLanguage(language));
                            } else {
                                showNoDataText(view);
                            }

                            if (parkingObject.getFullAddress() != null) {
                                parkingAddress.setText(parkingObject.getFullAddress());
                            }
                        } else if (parkingObject.getParkingAvailability() instanceof ParkingParkopediaAvailability) {
                            ParkingParkopediaAvailability parkingAvailability = (ParkingParkopediaAvailability) parkingObject.getParkingAvailability();
                            if (parkingAvailability != null) {
                                if (parkingAvailability.getmCprices() != null && !parkingAvailability.getmCprices().getItems().isEmpty()) {
                                    if (parkingAvailability.getmCprices().getItems().get(0).getAmount() > 0) {
                                        labelPrice.setVisibility(View.VISIBLE);
                                        labelPrice.setText(parkingAvailability.getmCprices().getItems().get(0).getRounded());
                                    } else {
                                        labelPrice.setVisibility(View.GONE);
                                    }
                                } else {
                                    labelPrice.setVisibility(View.GONE);
                                }

                                // The address here comes from the street field rather than the
                                // Parking's full address, and is left unchanged when the street is
                                // null.
                                if (parkingAvailability.getmStreet() != null) {
                                    parkingAddress.setText(parkingAvailability.getmStreet());
                                }
                                if (parkingAvailability.getmUrl() != null && !parkingAvailability.getmUrl().isEmpty()) {
                                    // JavaScript is switched on in this branch and in the
                                    // ParkingPanda branch only. The plain ParkingAvailability page
                                    // loads with the WebView default, which has JavaScript
                                    // disabled.
                                    parkingDetailsWebView.getSettings().setJavaScriptEnabled(true);
                                    progresWebViewDetails.setVisibility(View.VISIBLE);
                                    parkingDetailsWebView.setWebViewClient(new WebViewClient() {
                                        @Override
                                        public void onPageFinished(WebView view, String url) {
                                            progresWebViewDetails.setVisibility(View.GONE);
                                            labelCannotLoadWeb.setVisibility(View.GONE);
                                            super.onPageFinished(view, url);
                                            parkingDetailsWebView.setVisibility(View.GONE);

                                            if (view != null && view.getTitle() != null && view.getTitle()
                                                    .equals("Index was out of range. Must be non-negative and less than the size of the collection.<br>Parameter name: index")) {
                                                labelCannotLoadWeb.setVisibility(View.VISIBLE);
                                                parkingDetailsWebView.setVisibility(View.GONE);
                                            } else {
                                                labelCannotLoadWeb.setVisibility(View.GONE);
                                                parkingDetailsWebView.setVisibility(View.VISIBLE);
                                            }
                                        }

                                        @Override
                                        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                                            super.onReceivedError(view, request, error);
                                            labelCannotLoadWeb.setVisibility(View.VISIBLE);
                                            progresWebViewDetails.setVisibility(View.GONE);
                                            parkingDetailsWebView.setVisibility(View.GONE);
                                        }
                                    });

                                    parkingDetailsWebView.loadUrl(parkingAvailability.getmUrl());
                                } else {
                                    showNoDataText(view);
                                }
                            }
                        } else {
                            ParkingAvailability parkingAvailability = (ParkingAvailability) parkingObject.getParkingAvailability();
                            if (parkingAvailability != null) {
                                if (parkingAvailability.getPrice() != 0) {
                                    labelPrice.setVisibility(View.VISIBLE);
                                    ViewUtils.displayPriceOnlyOfParkingDetailNonePanda(getActivity(),
                                            labelPrice,
                                            parkingAvailability.getPrice());
                                } else {
                                    labelPrice.setVisibility(View.GONE);
                                }
                            }
                            String language = getLanguageISO();
                            if (parkingObject.getLinkByLanguage(language) != null && !parkingObject.getLinkByLanguage(language).isEmpty()) {
                                progresWebViewDetails.setVisibility(View.VISIBLE);
                                parkingDetailsWebView.setWebViewClient(new WebViewClient() {
                                    @Override
                                    public void onPageFinished(WebView view, String url) {
                                        progresWebViewDetails.setVisibility(View.GONE);
                                        labelCannotLoadWeb.setVisibility(View.GONE);
                                        super.onPageFinished(view, url);
                                        parkingDetailsWebView.setVisibility(View.GONE);

                                        if (view != null && view.getTitle() != null && view.getTitle()
                                                .equals("Index was out of range. Must be non-negative and less than the size of the collection.<br>Parameter name: index")) {
                                            labelCannotLoadWeb.setVisibility(View.VISIBLE);
                                            parkingDetailsWebView.setVisibility(View.GONE);
                                        } else {
                                            labelCannotLoadWeb.setVisibility(View.GONE);
                                            parkingDetailsWebView.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    @Override
                                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                                        super.onReceivedError(view, request, error);
                                        labelCannotLoadWeb.setVisibility(View.VISIBLE);
                                        progresWebViewDetails.setVisibility(View.GONE);
                                        parkingDetailsWebView.setVisibility(View.GONE);
                                    }
                                });
                                parkingDetailsWebView.loadUrl(parkingObject.getLinkByLanguage(language));
                            } else {
                                showNoDataText(view);
                            }

                            if (parkingObject.getFullAddress() != null) {
                                parkingAddress.setText(parkingObject.getFullAddress());
                            }
                        }
                    } else {
                        // A null availability only hides the price. The address, web page and
                        // no-data text stay as inflated.
                        labelPrice.setVisibility(View.GONE);
                    }

                } else {
                    // ParkingPanda spots show the extra detail section and use the availability as
                    // a ParkingPandaAvailability. A null availability only hides the price.
                    layoutDetailSacramento.setVisibility(View.VISIBLE);
                    parkingPandaAvailability = (ParkingPandaAvailability) parkingObject.getParkingAvailability();
                    if (parkingPandaAvailability != null) {

                        // This is the only place isAvailableForBuy is set, and it feeds the
                        // pay-button check at the end.
                        isAvailableForBuy = parkingPandaAvailability.isAvailable();
                        // A full price of 0 hides the label. Any other value is formatted by
                        // ViewUtils.displayPriceOnlyOfParkingDetail, a different formatter from
                        // the non-Panda one.
                        if (parkingPandaAvailability.getFullPrice() != 0) {
                            labelPrice.setVisibility(View.VISIBLE);
                            ViewUtils.displayPriceOnlyOfParkingDetail(getActivity(),
                                    labelPrice,
                                    parkingPandaAvailability.getFullPrice());
                        } else {
                            labelPrice.setVisibility(View.GONE);
                        }

                        // The address label shows only city, state and postal code; the display
                        // address is added only to mFullAddress.
                        if (parkingPandaAvailability.getCityStateAndPostal() != null) {
                            parkingAddress.setText(parkingPandaAvailability.getCityStateAndPostal());
                        }
                        // The adapter is attached even when the list is empty, and then the
                        // amenities section is hidden. A null list leaves the section as inflated.
                        if (parkingPandaAvailability.getAmenities() != null) {
                            adapter = new ListAmenitiesAdapter(parkingPandaAvailability.getAmenities());
                            CustomizeLinearLayoutManager mLayoutManager = new CustomizeLinearLayoutManager(getActivity());
                            lstAmenty.setLayoutManager(mLayoutManager);
                            lstAmenty.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            if (!parkingPandaAvailability.getAmenities().isEmpty()) {
                                layoutAmenity.setVisibility(View.VISIBLE);
                            } else {
                                layoutAmenity.setVisibility(View.GONE);
                            }
                        }
                        // A null or empty web URL shows the "no data" text.
                        if (parkingPandaAvailability.getWebViewUrl() != null && !parkingPandaAvailability.getWebViewUrl().isEmpty()) {
                            // These settings are applied before loadUrl, so the page loads with
                            // JavaScript and DOM storage enabled, while scripts may not open
                            // windows without a user action.
                            parkingDetailsWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                            parkingDetailsWebView.getSettings().setJavaScriptEnabled(true);
                            parkingDetailsWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
                            parkingDetailsWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
                            parkingDetailsWebView.getSettings().setDomStorageEnabled(true);
                            progresWebViewDetails.setVisibility(View.VISIBLE);
                            // The script runs on the WebView's content at this moment, before the
                            // loadUrl call below, and its callback only logs the result under the
                            // tag "TEST".
                            parkingDetailsWebView.evaluateJavascript(
                                    "(function(){return window.document.body.outerHTML})();",
                                    new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String html) {
                                            Log.v("TEST", "evaluateJavascript: " + html);
                                            //This is the entire HTML page!
                                        }
                                    });
                            // Unlike the other two clients, this one does not reset the label and
                            // the web view before the title check. Visibility is set only inside
                            // the if/else.
                            parkingDetailsWebView.setWebViewClient(new WebViewClient() {
                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    progresWebViewDetails.setVisibility(View.GONE);
                                    super.onPageFinished(view, url);
                                    Log.v("TEST", "evaluateJavascript: " + view.getTitle());

                                    if (view != null && view.getTitle() != null && view.getTitle()
                                            .equals("Index was out of range. Must be non-negative and less than the size of the collection.<br>Parameter name: index")) {
                                        labelCannotLoadWeb.setVisibility(View.VISIBLE);
                                        parkingDetailsWebView.setVisibility(View.GONE);
                                    } else {
                                        labelCannotLoadWeb.setVisibility(View.GONE);
                                        parkingDetailsWebView.setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                                    super.onReceivedError(view, request, error);
                                    labelCannotLoadWeb.setVisibility(View.VISIBLE);
                                    progresWebViewDetails.setVisibility(View.GONE);
                                    parkingDetailsWebView.setVisibility(View.GONE);
                                }
                            });

                            parkingDetailsWebView.loadUrl(parkingPandaAvailability.getWebViewUrl());
                        } else {
                            showNoDataText(view);
                        }
                        // Made visible whether or not there is a page, but the check after this
                        // block can hide it again.
                        mPayButton.setVisibility(View.VISIBLE);
                        // The pay button's own text is set from the full price by a third
                        // ViewUtils formatter.
                        ViewUtils.displayPriceOfParkingDetail(getActivity(),
                                mPayButton,
                                parkingPandaAvailability.getFullPrice());
                        // The click sends the sendGAEvent call and then runs actionBuyTicket. That
                        // method reads the shared fields filled in this branch.
                        mPayButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //Send GA event
                                SelririaApplication.getContext().sendGAEvent("bouton", "Detail_Reserve_Ticket");
                                actionBuyTicket();
                            }
                        });
                        // String concatenation with no space after the comma; for example, "A" and
                        // "B" give "A,B".
                        mFullAddress = parkingPandaAvailability.getDisplayAddress() + "," + parkingPandaAvailability.getCityStateAndPostal();

                        // Only the first image's medium path is loaded. The photo view is hidden
                        // when there are no images or when loading fails or is cancelled, and an
                        // empty medium path leaves it as inflated.
                        if (parkingPandaAvailability.getPandaImages() != null && !parkingPandaAvailability.getPandaImages().isEmpty()) {
                            final ImageLoader imageLoader = ImageLoader.getInstance();
                            imageLoader.init(ImageLoaderConfiguration.createDefault(SelririaApplication.getContext()));
                            if (parkingPandaAvailability.getPandaImages().get(0).getImagePathMedium() != null && !parkingPandaAvailability.getPandaImages().get(0).getImagePathMedium().isEmpty()) {
                                imageLoader.displayImage(parkingPandaAvailability.getPandaImages().get(0).getImagePathMedium(), photoDetail, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String s, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                                        photoDetail.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) {
                                        photoDetail.setVisibility(View.GONE);
                                    }
                                });
                            }
                        } else {
                            photoDetail.setVisibility(View.GONE);
                        }
                    } else {
                        labelPrice.setVisibility(View.GONE);
                    }
                }

                // With an itinerary, the walking time comes from its duration; otherwise the
                // no-path display is used. Both calls pass false as they stand.
                if (mParking.getItinerary() != null) {
                    navigationInfo.setWalkingTime(mParking.getItinerary().getDuration(), false);
                } else {
                    navigationInfo.setNoPathParkingTime(false);
                }
            }
            // This is the final decision for the pay button and overrides the VISIBLE set earlier.
            // It needs a non-empty endpoint, isAvailableForBuy and more than zero spaces. For
            // example, an available Panda spot with 0 spaces is hidden. Because isAvailableForBuy
            // is false for other origins, the && stops before parkingPandaAvailability is read.
            if (bookingEndpoint != null && !bookingEndpoint.isEmpty() && isAvailableForBuy && parkingPandaAvailability.getAvailableSpaces() > 0) {
                mPayButton.setVisibility(View.VISIBLE);
            } else {
                mPayButton.setVisibility(View.GONE);
            }
        }

        // The listener fires on the first pre-draw after layout and removes itself, so the host is
        // told only once. It reports the measured container height plus the half-screen value; for
        // example, 400 + 960 gives 1360. Returning false cancels that one frame, and the next
        // frame is drawn normally.
        mParkingDetailsContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mParkingDetailsContainer.getViewTreeObserver().removeOnPreDrawListener(this);

                if (mParkingDetailsListener != null) {
                    mParkingDetailsListener.onParkingDetailsViewAdded(mParkingDetailsContainer.getHeight() + height ,mParking);
                }
                return false;
            }
        });
        return view;
    }

    /**
     * Does nothing without a ParkingPanda availability. It clears isDisplayBuyAfterLogin, and then
     * either starts a non-duplicate order, if a network is connected, or shows the connectivity
     * error.
     */
    public void actionBuyTicket() {
        if (parkingPandaAvailability != null) {
            GuidanceActivity.isDisplayBuyAfterLogin = false;
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                onButtonPayClicked(parkingPandaAvailability, false, bookingEndpoint);
            } else {
                showErrorDialog(getResources().getString(R.string.network_connectivity_issue));
            }
        }
    }

    /**
     * <p>Show error message Dialog.</p>
     */
    public void showErrorDialog(String error) {
        // Any exception while building or showing the dialog, such as a detached fragment with no
        // activity, is printed and swallowed, so callers never see a failure.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(error);
            builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            mErrorDialog = builder.create();
            mErrorDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Callbacks the host must provide: navigate to the chosen parking, go back, and receive the
     * view's total height once, after the first layout.
     */
    public interface ParkingDetailsListener {
        void onParkingDetailsGoNavigationClicked(ItineraryFinder itineraryFinder);

        void onParkingDetailsBackButtonClicked();

        void onParkingDetailsViewAdded(int height, ItineraryFinder itineraryFinder);
    }

    /**
     * Maps the default locale language to one of six supported codes by substring match, checked
     * in the order it, nl, fr, de, en, es. Anything else becomes "en"; for example, "fr" stays
     * "fr" and "pt" becomes "en".
     */
    private String getLanguageISO() {
        String languageISO3 = Locale.getDefault().getLanguage();
        return languageISO3.contains("it") ? "it" : languageISO3.contains("nl") ? "nl" : languageISO3.contains("fr") ? "fr"
                : languageISO3.contains("de") ? "de" : languageISO3.contains("en") ? "en" : languageISO3.contains("es") ? "es" : "en";
    }

    /**
     * Looks up the no-data text inside the given root view and reveals it. It is used wherever no
     * page URL is available, and the web view itself is left as inflated.
     */
    private void showNoDataText(View view) {
        LatoFontsTextView textView =
                (LatoFontsTextView) view.findViewById(R.id.text_no_data_available);
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds and submits an order when a customer is signed in. Otherwise it sets
     * isDisplayBuyAfterLogin and opens SignUpActivity for a result with request code 2008.
     * isDuplicate is passed unchanged to createOrder.
     */
    private void onButtonPayClicked(ParkingPandaAvailability parkingPandaAvailability, boolean isDuplicate, final String bookingEndpoint) {

        if (WhooshStoreManager.getInstance().getCurrentCustomer() != null) {
            ParkingPandaOrder parkingPandaOrder = InitUtils.initEmptyParkingPandaOrder(getActivity());

            parkingPandaOrder.updateAuthorName(WhooshStoreManager.getInstance()
                    .getCurrentCustomer().getEmail());
            // Start and end are parsed from the availability strings into Los Angeles time-zone
            // calendars. setTime fixes the instant, so the duration is a plain millisecond
            // difference; for example, 10:00 to 12:00 gives 7200000.
            Calendar startDate = Calendar.getInstance(TimeZone.getTimeZone("America/Los_Angeles"));
            Calendar endDate = Calendar.getInstance(TimeZone.getTimeZone("America/Los_Angeles"));
            startDate.setTime(DateUtils.getTimeFromParkingPandaString(parkingPandaAvailability.getStartDateAndTime()));
            endDate.setTime(DateUtils.getTimeFromParkingPandaString(parkingPandaAvailability.getEndDateAndTime()));
            long duration = endDate.getTimeInMillis() - startDate.getTimeInMillis();
            parkingPandaOrder.updateCar(WhooshStoreManager.getInstance()
                    .getCurrentCustomer().getDefaultCar());
            parkingPandaOrder.updateDuration(duration);
            parkingPandaOrder.updateStartTime(startDate.getTime());
            parkingPandaOrder.updateEndTime(endDate.getTime());
            // The full price is multiplied by 100 before String.valueOf, so the amount is
            // expressed in hundredths of the price unit.
            parkingPandaOrder.updateParkingAmount(String.valueOf(parkingPandaAvailability
                    .getFullPrice() * 100));
            parkingPandaOrder.updateParkingPandaUrl("http://api.parkingpanda.com/locations/"
                    + parkingPandaAvailability.getId());
            if ("production".contains("production")) {
                parkingPandaOrder.updateWhooshUrl(bookingEndpoint);
            } else {
                parkingPandaOrder.updateWhooshUrl(SelririaApplication.getWhooshUrl()
                        .replace("https", "http") + "/tm/pathtopark.com/parkFacility/v1/3419/");
            }
            // The availability's display name and id become the order's POS label and POS number.
            parkingPandaOrder.updatePosLabel(parkingPandaAvailability.getDisplayName());
            parkingPandaOrder.updatePosNumber(String.valueOf(parkingPandaAvailability.getId()));

            // The cast fails if the host is not a SelririaActivity. The failure is caught, so the
            // order is still created, just without a progress dialog.
            try {
                ((SelririaActivity) getActivity()).displayProgressDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The order is stored on the shared manager before createOrder is called with the
            // listener and the duplicate flag. The callbacks can arrive after the fragment has
            // detached, which is why several of them check getActivity.
            WhooshStoreManager.getInstance().setParkingPandaOrder(parkingPandaOrder);

            WhooshStoreManager.getInstance().createOrder(new OrderCreationListener() {
                @Override
                public void onAuthenticationError() {
                    if (getActivity() == null) {
                        return;
                    }
                    ((SelririaActivity) getActivity()).dismissProgressDialog();
                    showErrorDialog(getString(R.string.error_authentication_error));
                }

                @Override
                public void onOrderCreated() {
                    try {
                        ((SelririaActivity) getActivity()).dismissProgressDialog();

                        Intent payTicketIntent = new Intent(getActivity(), PaymentActivity.class);
                        Bundle extras = new Bundle();
                        if (mParking != null) {
                            extras.putSerializable(ParkingDetailsFragment.BUNDLE_PARKING_EXTRA, mParking);
                        }
                        payTicketIntent.putExtra(ParkingDetailsFragment.BUNDLE_PARKING_EXTRA, extras);

                        payTicketIntent.putExtra("parking_address", mFullAddress);
                        payTicketIntent.putExtra("BUNDLE_PARKING_AVAILABLE_BUY", isAvailableForBuy);
                        GuidanceActivity.refreshMenuLeft();
                        startActivity(payTicketIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onOrderDuplicate() {
                    if (getActivity() == null) {
                        return;
                    }
                    try {
                        ((SelririaActivity) getActivity()).dismissProgressDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    openDialogDuplicateOrder();
                }

                @Override
                public void onNetworkError() {
                    try {
                        ((SelririaActivity) getActivity()).dismissProgressDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (getActivity() != null) {
                        ((SelririaActivity)getActivity()).showErrorDialog(getString(R.string.network_connectivity_issue));
                    }
                    //Send GA event
                    SelririaApplication.getContext().sendGAEvent("bouton", "Bad_Network");
                }

                @Override
                public void onUnexpectedError() {
                    try {
                        ((SelririaActivity) getActivity()).dismissProgressDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (getActivity() != null) {
                        ((SelririaActivity)getActivity()).showErrorDialog(getString(R.string.unexpected_response_from_server));
                    }
                }
            }, isDuplicate);


        } else {
            GuidanceActivity.isDisplayBuyAfterLogin = true;
            Intent lgnIntent = new Intent(getActivity(), SignUpActivity.class);
            startActivityForResult(lgnIntent, 2008);
        }
    }

    /**
     * OK retries onButtonPayClicked with isDuplicate true when a network is connected, and
     * otherwise shows the connectivity error; Cancel only dismisses. The retry reads the shared
     * fields, so they must still describe the same spot.
     */
    private void openDialogDuplicateOrder() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppTheme));
        // set dialog message
        alertDialogBuilder.setMessage(getResources().getString(R.string.txt_des_duplicate_order));
        // set positive button
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (NetworkUtils.isNetworkConnected(getActivity())) {
                            onButtonPayClicked(parkingPandaAvailability, true, bookingEndpoint);
                        } else {
                            showErrorDialog(getResources().getString(R.string.network_connectivity_issue));
                        }
                        dialog.dismiss();
                    }
                });

        // set negative button
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }
}
