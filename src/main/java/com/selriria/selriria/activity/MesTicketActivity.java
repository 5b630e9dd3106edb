/*
 * Fetches the current customer's tickets each time the screen resumes, shows them in a list, and
 * passes a tapped ticket either to TicketConfirmationActivity or back to the caller. onCreate
 * binds the views and reads the guidance flag from the intent, and onResume calls
 * retrieveTicketList. Its listener stores the result in mTicketList, turns it into ticketItems
 * through generateData, and sets the title from the ticket count. onTicketClicked looks a row up
 * in mTicketList by position, so adapter rows must keep the order of the fetched list. When the
 * screen was not opened from guidance, the chosen ticket is saved as JSON under
 * "first_get_back_to_car" in the "ref_get_back_to_car" preferences, which NavigationActivity also
 * reads and rewrites.
 */
package com.selriria.selriria.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;
import com.selriria.selriria.fetcher.whooshstore.TicketListListener;
import com.selriria.selriria.fetcher.whooshstore.WhooshStoreManager;
import com.selriria.selriria.model.GetBackToCarModel;
import com.selriria.selriria.model.TicketItem;
import com.selriria.selriria.model.whooshmodel.TicketDetails;
import com.selriria.selriria.model.whooshmodel.TicketList;
import com.selriria.selriria.utils.DateUtils;
import com.selriria.selriria.view.LatoFontsTextView;
import com.selriria.selriria.view.adapters.MesTicketAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Acts as its own ticket click listener; setupRecyclerView registers it with each new adapter, so
 * taps arrive in onTicketClicked.
 */
public class MesTicketActivity extends SelririaActivity implements MesTicketAdapter.OnTicketClickListener {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.txt_no_tickets)
    LatoFontsTextView txtNoTicket;

    private TextView txtTitle;

    private RecyclerView.LayoutManager layoutManager;
    private MesTicketAdapter adapter;
   /**
    * The adapter is built on this very list object; generateData clears and refills it in place
    * rather than replacing it.
    */
   private List<TicketItem> ticketItems = new ArrayList<>();
    /**
     * Stays null until the first successful fetch, and onTicketClicked ignores taps while it is
     * null or empty.
     */
    private TicketList mTicketList;
    /**
     * Defaults to false when the extra is absent, and picks which branch onTicketClicked takes.
     */
    private boolean isFromGuidance;
    public static final String IS_CALL_FROM_GUIDANCE = "IS_CALL_FROM_GUIDANCE";
    public static final int CALL_TICKETS_FROM_GUIDANCE = 1234;
    public static final int CALL_TICKETS_FROM_GBTC = 5678;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mes_ticket);
        // Must run after setContentView so the annotated fields can find their views in the
        // inflated layout.
        ButterKnife.bind(this);
        // Must run before the first fetch, because the fetch callback writes to txtTitle.
        setupActionBar();
        if (getIntent() != null) {
            isFromGuidance = getIntent().getBooleanExtra(IS_CALL_FROM_GUIDANCE, false);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume reloads the list after returning from another screen, with a
        // new progress dialog each time.
        retrieveTicketList();
    }

    /**
     * Hides the platform action bar and uses the custom top bar instead: back finishes, continue
     * and later are hidden, and the title shows the single-ticket label until the count is known.
     */
    private void setupActionBar() {
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        View actionBarView = findViewById(R.id.layoutMenuTop);

        final TextView txtLater = actionBarView.findViewById(R.id.txt_later);

        LinearLayout layoutBack = actionBarView.findViewById(R.id.btnBack);
        layoutBack.setVisibility(View.VISIBLE);
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        txtTitle = actionBarView.findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.label_tickets_has_one);

        TextView txtContinue = actionBarView.findViewById(R.id.txt_continue);
        txtContinue.setVisibility(View.GONE);
        txtLater.setVisibility(View.GONE);

    }

    /**
     * Runs at the end of every generateData call, so each fetch builds a fresh layout manager and
     * adapter over the same ticketItems list.
     */
    private void setupRecyclerView() {

        mRecyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        adapter = new MesTicketAdapter(this, ticketItems);
        adapter.setOnTicketClickListener(this);
        mRecyclerView.setAdapter(adapter);
    }

    private void retrieveTicketList() {
        // With no current customer nothing is fetched and no dialog appears, so the list keeps its
        // previous contents and the empty view is not changed.
        if(WhooshStoreManager.getInstance().getCurrentCustomer() != null) {
        // Each of the four listener callbacks dismisses this dialog before doing anything else.
        displayProgressDialog();
        WhooshStoreManager.getInstance().getCurrentTicketList(new TicketListListener() {
            @Override
            public void onAuthenticationError() {
                dismissProgressDialog();
                showErrorDialog(getString(R.string.error_authentication_error));
            }

            @Override
            public void onTicketListRetrieved(TicketList ticketList) {
                dismissProgressDialog();
                // Stored before generateData so that later taps index the same list the rows were
                // built from.
                mTicketList = ticketList;
                generateData(mTicketList);
                // Picks the title from the count: 0 or 1 tickets use label_tickets_has_one, 2 or
                // more use label_tickets_has_more, and a null list falls back to the single label.
                if (mTicketList != null && mTicketList.getTicketDetailsList() != null) {
                    if (mTicketList.getTicketDetailsList().size() <= 1) {
                        txtTitle.setText(R.string.label_tickets_has_one);
                    } else {
                        txtTitle.setText(R.string.label_tickets_has_more);
                    }
                } else {
                    txtTitle.setText(R.string.label_tickets_has_one);
                }
            }

            @Override
            public void onNetworkError() {
                dismissProgressDialog();
                showErrorDialog(getString(R.string.network_connectivity_issue));
                SelririaApplication.getContext().sendGAEvent("bouton", "Bad_Network");
            }

            @Override
            public void onUnexpectedError() {
                dismissProgressDialog();
                showErrorDialog(getString(R.string.unexpected_response_from_server));
            }
        });
        }
    }

    /**
     * On a null list or null details list, ticketItems and the empty view keep their previous
     * state, but the recycler view is still rebuilt.
     */
    private void generateData(TicketList ticketList) {

        if (ticketList != null && ticketList.getTicketDetailsList() != null) {
            ticketItems.clear();
            for (TicketDetails ticket : ticketList.getTicketDetailsList()) {
                // The amount string is parsed and divided by 100, e.g. "250" becomes 2.5. A
                // non-numeric string throws NumberFormatException. The start time is formatted in
                // the ticket's own time zone, and each item is typed OFF_ROAD.
                TicketItem ticketItem = new TicketItem(ticket.getPndLabel(), (Float.parseFloat(ticket.getParkingAmount())) / 100, ticket.getDurationAsString(),
                        DateUtils.getStartTimeForTicketList(ticket.getStartTimeAsString(), TimeZone.getTimeZone(ticket.getTimeZone())), TicketItem.TicketType.OFF_ROAD);
                ticketItems.add(ticketItem);
            }

            // The empty view is shown only for a loaded list with no tickets, never for a missing
            // one.
            if(ticketList.getTicketDetailsList().isEmpty()) {
                txtNoTicket.setVisibility(View.VISIBLE);
            } else {
                txtNoTicket.setVisibility(View.GONE);
            }

        }
        setupRecyclerView();
    }

    @Override
    public void onTicketClicked(int position) {
        // The analytics event is sent for any tap once a non-empty list is loaded, before the
        // position is checked.
        if(mTicketList != null && mTicketList.getTicketDetailsList() != null && mTicketList.getTicketDetailsList().size() != 0) {
            SelririaApplication.getContext().sendGAEvent("bouton", "Ticket_List_Select_Ticket");
            // The position is checked against mTicketList rather than ticketItems; this holds
            // because both come from the same fetch.
            if (position >= 0 && position < mTicketList.getTicketDetailsList().size()) {
                TicketDetails ticketDetails = mTicketList.getTicketDetailsList().get(position);
                if (isFromGuidance) {
                    Intent intent = new Intent(this, TicketConfirmationActivity.class);
                    intent.putExtra("ticket_details", ticketDetails);
                    startActivity(intent);
                } else {
                    // Builds the model from the ticket: the plate, the start date, the duration
                    // parsed from its ISO string, the end value, and the end time formatted in the
                    // ticket's time zone.
                    GetBackToCarModel obj = new GetBackToCarModel();
                    obj.setCarPlate(ticketDetails.getCarPlate());
                    obj.setStartTime(DateUtils.getStartDateForTicketValue(ticketDetails.getStartTimeAsString()));
                    obj.setDuration(DateUtils.durationFromISOString(ticketDetails.getDurationAsString()));
                    obj.setEndTimeValue(DateUtils.getEndDateValueForTicket(ticketDetails.getEndTimeAsString()));
                    obj.setTimeEnd(DateUtils.getEndDateForTicket(ticketDetails.getEndTimeAsString(), TimeZone.getTimeZone(ticketDetails.getTimeZone())));

                    // Uses the same file and key that NavigationActivity.markedMyPlace reads.
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background.
                    SharedPreferences ref = this.getSharedPreferences("ref_get_back_to_car", MODE_PRIVATE);
                    SharedPreferences.Editor editor = ref.edit();
                    editor.putString("first_get_back_to_car", new Gson().toJson(obj));
                    editor.apply();
                    // RESULT_OK tells the caller that the model has been saved before this screen
                    // closes.
                    setResult(RESULT_OK);
                    finish();
                }

            }
        }
    }
}
