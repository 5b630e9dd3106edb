package com.selriria.selriria.fetcher.whooshstore;

/**
 * Used to Notify the view with event when the QRCode fetching succeeds
 *
 */


public interface GetDataWithQRCodeTicketListener {
    /**
     * Has no error callbacks, since it does not extend WhooshStoreListener.
     */
    void onGetDataWithQRCodeTicketSuccess(String qrCodeId, int ticketIndex);
}
