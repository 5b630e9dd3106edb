/*
 * Shows the order id of a ticket passed as the "ticket_details" extra. When the ticket has a
 * parking id, it asks WhooshStoreManager for the URL of the ticket's code image, with this
 * activity as the listener. The success callback loads the image through Universal Image Loader
 * and places it in either the QR image view or the other-code image view, hiding the view it does
 * not use.
 */
package com.selriria.selriria.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selriria.selriria.R;
import com.selriria.selriria.fetcher.whooshstore.GetDataWithQRCodeTicketListener;
import com.selriria.selriria.fetcher.whooshstore.WhooshStoreManager;
import com.selriria.selriria.model.whooshmodel.TicketDetails;
import com.selriria.selriria.view.LatoFontsTextView;

public class QRCodeActivity extends FragmentActivity implements GetDataWithQRCodeTicketListener {

    private LatoFontsTextView orderId, titleQr;
    private ImageView imgTicketQrCode, imgTicketOtherCode;
    private Button btnClose;
    private ProgressBar loadingQRCode;

    private TicketDetails mTicketDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);

        if (getActionBar() != null) {
            getActionBar().hide();
        }
        loadingQRCode = (ProgressBar) findViewById(R.id.loadingQRCode);
        imgTicketQrCode = (ImageView) findViewById(R.id.img_qr_code);
        imgTicketOtherCode = (ImageView) findViewById(R.id.img_other_code);
        btnClose = (Button) findViewById(R.id.btnClose);
        orderId = (LatoFontsTextView) findViewById(R.id.orderId);
        titleQr = (LatoFontsTextView) findViewById(R.id.titleQr);
        // The extra may be absent, in which case no code is requested and no order id is shown.
        mTicketDetails = (TicketDetails) getIntent().getSerializableExtra("ticket_details");

        if (mTicketDetails != null) {
            if (WhooshStoreManager.getInstance() != null) {
                // Without a parking id there is no code to fetch, so the progress bar and both
                // image views are hidden at once.
                if (mTicketDetails.getmParkingPandaId() != null) {
                    WhooshStoreManager.getInstance().getDataQRUrlTicket(this,
                            mTicketDetails.getmParkingPandaId());
                } else {
                    loadingQRCode.setVisibility(View.GONE);
                    imgTicketQrCode.setVisibility(View.GONE);
                    imgTicketOtherCode.setVisibility(View.GONE);
                }
            }

            orderId.setText(getResources().getString(
                    R.string.txt_number_order_id_ticket_confirmation)
                    + " " + (mTicketDetails.getOrderId()));
        }

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * A null url leaves the progress bar showing. The loader is initialized with the default
     * configuration on every call, before loadImage runs.
     */
    @Override
    public void onGetDataWithQRCodeTicketSuccess(String url, final int typeOfCode) {
        if (url != null) {
            try {
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.init(ImageLoaderConfiguration.createDefault(this));
                imageLoader.loadImage(url, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The progress bar is hidden only once the image has finished loading.
                        loadingQRCode.setVisibility(View.GONE);
                        // typeOfCode 0 puts the bitmap in the QR view and hides
                        // imgTicketOtherCode. Any other value, for example 1, hides
                        // imgTicketQrCode and fills the other-code view instead.
                        switch (typeOfCode) {
                            case 0:
                                imgTicketOtherCode.setVisibility(View.GONE);
                                imgTicketQrCode.setImageBitmap(loadedImage);
                                break;
                            default:
                                imgTicketQrCode.setVisibility(View.GONE);
                                imgTicketOtherCode.setImageBitmap(loadedImage);
                                break;
                        }
                    }
                });
            } catch (Exception ex) {
                // Any exception from initializing the loader or starting the load is printed, and
                // the screen keeps its current views.
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
