package com.selriria.selriria.utils;

import android.content.Context;

import com.selriria.selriria.R;
import com.selriria.selriria.fetcher.whooshstore.parser.ParsingException;
import com.selriria.selriria.model.whooshmodel.Customer;
import com.selriria.selriria.model.whooshmodel.DeletePayment;
import com.selriria.selriria.model.whooshmodel.ParkingPandaOrder;
import com.selriria.selriria.model.whooshmodel.PaymentAccount;
import com.selriria.selriria.model.whooshmodel.initializer.CustomerInitializer;
import com.selriria.selriria.model.whooshmodel.initializer.DeletePaymentInitializer;
import com.selriria.selriria.model.whooshmodel.initializer.ParkingPandaOrderInitializer;
import com.selriria.selriria.model.whooshmodel.initializer.PaymentAccountInitializer;

import org.w3c.dom.Document;

import java.io.IOException;

/**
 * Builds the store objects that the app sends: each starts from a blank document shipped in
 * res/raw (holding the elements its initializer and update methods use), filled by the matching
 * initializer. Callers then set the values with the objects' update methods.
 */
public class InitUtils {

    private InitUtils() {
    }

    /**
     * @return a customer for sign-up, backed by a blank Atom entry
     */
    public static Customer initEmptyCustomer(Context context) {
        Customer customer = new Customer();
        new CustomerInitializer().initBusinessObject(customer, loadTemplate(context, R.raw.empty_customer));
        return customer;
    }

    /**
     * @return an order for a bookable parking, backed by a blank order div
     */
    public static ParkingPandaOrder initEmptyParkingPandaOrder(Context context) {
        ParkingPandaOrder order = new ParkingPandaOrder();
        new ParkingPandaOrderInitializer().initBusinessObject(order, loadTemplate(context, R.raw.empty_parking_panda_order));
        return order;
    }

    /**
     * @return a payment account (card token) update, backed by a blank Atom entry
     */
    public static PaymentAccount initEmptyPaymentAccount(Context context) {
        PaymentAccount paymentAccount = new PaymentAccount();
        new PaymentAccountInitializer().initBusinessObject(paymentAccount, loadTemplate(context, R.raw.empty_payment_account));
        return paymentAccount;
    }

    /**
     * @return a payment account deletion, backed by a blank Atom entry
     */
    public static DeletePayment initEmptyDeletePayment(Context context) {
        DeletePayment deletePayment = new DeletePayment();
        new DeletePaymentInitializer().initBusinessObject(deletePayment, loadTemplate(context, R.raw.empty_delete_payment));
        return deletePayment;
    }

    /**
     * Read and parse a template; a new document each call, so each object owns its own.
     */
    private static Document loadTemplate(Context context, int rawRes) {
        try {
            String xml = StreamUtils.inputStreamToString(context.getResources().openRawResource(rawRes));
            return SelririaUtils.parse(xml);
        } catch (IOException | ParsingException e) {
            // The templates ship with the app, so this is a packaging fault
            throw new IllegalStateException("Unreadable template " + context.getResources().getResourceEntryName(rawRes), e);
        }
    }
}
