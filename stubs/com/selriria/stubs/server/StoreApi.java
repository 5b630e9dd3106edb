// Stand-in server (see LocalServer): the store. Customer accounts (register, check, login with
// Basic or Facebook credentials, update, forgot and update password), the trademark with its
// deployment countries, PSP references, orders and tickets (create, billing step, cancel, current
// tickets feed), payment accounts (cards) kept on the customer, events near a point and time,
// parking meters, the version page and the ticket code service.
package com.selriria.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

final class StoreApi {

    private static final String PERSON = "/entry/content/div/div[@itemtype='http://schema.org/Person']";
    private static final String CARS = "/entry/content/div/div[@itemtype='http://selriria.com/Car']";
    private static final String PAYMENT_ACCOUNTS = "/entry/content/div/div[@itemprop='paymentAccounts']/ul";
    private static final String ORDER = "/div/div[@itemtype='http://selriria.com/Order']/div[@itemtype='http://selriria.com/ParkingTicketOrder']";
    private static final String PAYMENT_DATA = "/entry/content/div/div/";
    private static final String PAYMENT_CLASS = "directSale";
    private static final String XML = "application/atom+xml";

    static class Account {
        int number;
        Document document;
        String facebookToken;
    }

    static class Order {
        String title;
        Account account;
        String plate;
        String plateCountry;
        String carLabel;
        String startTime;
        String endTime;
        String duration;
        String amount;
        String posLabel;
        String posNumber;
        String posUrl;
        String facilityUrl;
        Data.CountryData country;
        Data.ParkingData parking;
    }

    static class Ticket {
        Order order;
        String cardType;
        String confirmation;
    }

    private final Data mData;
    private PaymentProviderApi mPaymentProvider;
    private final List<Account> mAccounts = new ArrayList<>();
    private final List<Order> mOrders = new ArrayList<>();
    private final List<Ticket> mTickets = new ArrayList<>();
    private int mNextOrder = 5001;

    StoreApi(Data data) {
        mData = data;
    }

    void setPaymentProvider(PaymentProviderApi paymentProvider) {
        mPaymentProvider = paymentProvider;
    }

    synchronized void handle(Request request) throws Exception {
        String method = request.method();
        String[] path = request.path().substring(1).split("/");
        String section = path.length > 1 ? path[1] : "";
        if (path[0].equals("api")) {
            ticketCode(request, path);
        } else if (section.equals("customers") && path.length == 2 && method.equals("POST")) {
            register(request);
        } else if (section.equals("customers") && path.length == 3 && method.equals("GET")) {
            request.reply(find(path[2]) != null ? 200 : 204, null, null);
        } else if (section.equals("customers") && path.length == 3 && method.equals("PUT")) {
            update(request, path[2]);
        } else if (section.equals("customers") && path.length == 4 && path[3].equals("password")) {
            password(request, path[2]);
        } else if (section.equals("facebookCustomer")) {
            request.reply(facebookAccount(request) != null ? 200 : 204, null, null);
        } else if (section.equals("login")) {
            Account account = session(request);
            if (account == null) {
                // A login with a wrong email or password is refused as not acceptable.
                request.reply(406, XML, "<error>Bad credentials</error>");
            } else {
                request.reply(200, XML, serialize(account.document));
            }
        } else if (section.equals("trademark")) {
            request.reply(200, XML, trademark(request.base()));
        } else if (section.equals("psp") && path.length == 3) {
            psp(request, path[2]);
        } else if (section.equals("orders") && path.length == 2 && method.equals("POST")) {
            createOrder(request);
        } else if (section.equals("orders") && path.length == 3 && method.equals("POST")) {
            orderAction(request, path[2]);
        } else if (section.equals("tickets")) {
            tickets(request);
        } else if (section.equals("paymentAccounts") && method.equals("POST")) {
            paymentAccount(request);
        } else if (section.equals("events") && path.length == 3) {
            eventImage(request, path[2]);
        } else if (section.equals("events")) {
            request.reply(200, "application/json", events(request.query(), request.base()).toString());
        } else if (section.equals("parkingMeters")) {
            parkingMeters(request);
        } else if (section.equals("version")) {
            request.reply(200, "text/html", "<html><body><p>Minimum version: <span>" + mData.store.minVersion
                    + "</span></p><p>Latest version: <span>" + mData.store.maxVersion + "</span></p><p>Store: <a>"
                    + escape(mData.store.storeLink) + "</a></p></body></html>");
        } else if (section.equals("eula") && path.length == 3) {
            request.reply(200, "text/html", "<html><body><h1>Terms of service</h1><p>Version " + escape(path[2])
                    + ". Parking tickets are sold under the conditions of the car park.</p></body></html>");
        } else {
            request.reply(404, XML, "<error>Not found</error>");
        }
    }

    // ---- accounts

    private Account find(String login) {
        for (Account account : mAccounts) {
            if (login.equalsIgnoreCase(text("/entry/title", account.document)) || login.equalsIgnoreCase(email(account.document))) {
                return account;
            }
        }
        return null;
    }

    private static String email(Document document) {
        return text(PERSON + "/a[@itemprop='email']", document);
    }

    private static String phone(Document document) {
        return text(PERSON + "/span[@itemprop='telephone'][@class='mobile']", document);
    }

    private static String digest(String password) throws NoSuchAlgorithmException {
        byte[] sha1 = MessageDigest.getInstance("SHA1").digest(password.getBytes(StandardCharsets.UTF_8));
        return "{SHA}" + Base64.getEncoder().encodeToString(sha1);
    }

    /**
     * The account of the request's credentials: Basic login and password checked against the kept
     * digest, or the Facebook access token.
     */
    private Account session(Request request) throws NoSuchAlgorithmException {
        if (request.header("X-MPP-Facebook-AccessToken") != null) {
            return facebookAccount(request);
        }
        String[] credentials = request.basicCredentials();
        Account account = credentials != null ? find(credentials[0]) : null;
        if (account != null && digest(credentials[1]).equals(text(PERSON + "/span[@itemprop='sha1']", account.document))) {
            return account;
        }
        return null;
    }

    /**
     * The account of a Facebook access token. A token seen for the first time is bound to the
     * latest account registered with a Facebook id and no token yet (the sign-in service would
     * give the same account for it).
     */
    private Account facebookAccount(Request request) {
        String token = request.header("X-MPP-Facebook-AccessToken");
        if (token == null || token.isEmpty()) {
            return null;
        }
        Account unbound = null;
        for (Account account : mAccounts) {
            if (token.equals(account.facebookToken)) {
                return account;
            }
            if (account.facebookToken == null && element(PERSON + "/span[@itemprop='facebookId']", account.document) != null) {
                unbound = account;
            }
        }
        if (unbound != null) {
            unbound.facebookToken = token;
        }
        return unbound;
    }

    /**
     * The 406 text for an email or phone used by another account, or null.
     */
    private String usedContact(Document document, Account self) {
        String email = email(document);
        String phone = phone(document);
        for (Account account : mAccounts) {
            if (account == self) {
                continue;
            }
            if (!email.isEmpty() && email.equalsIgnoreCase(email(account.document))) {
                return "<error>Field 'email' already used</error>";
            }
            if (!phone.isEmpty() && phone.equals(phone(account.document))) {
                return "<error>Field 'telephone' already used</error>";
            }
        }
        return null;
    }

    private void register(Request request) throws Exception {
        Document document = parse(request.body());
        if (document == null || element(PERSON, document) == null) {
            request.reply(400, XML, "<error>Invalid customer document</error>");
            return;
        }
        Element title = element("/entry/title", document);
        if (title != null && title.getTextContent().trim().isEmpty()) {
            // The store gives a new account its login: the email.
            title.setTextContent(email(document));
        }
        String error = usedContact(document, null);
        if (error == null && find(text("/entry/title", document)) != null) {
            error = "<error>Field 'email' already used</error>";
        }
        if (error == null) {
            error = carError(document);
        }
        if (error != null) {
            request.reply(406, XML, error);
            return;
        }
        if (element(PERSON + "/span[@itemprop='sha1']", document) == null) {
            // A Facebook registration brings no password: the store makes one and marks it "auto".
            Element person = element(PERSON, document);
            Element sha1 = document.createElement("span");
            sha1.setAttribute("itemprop", "sha1");
            sha1.setTextContent(digest(UUID.randomUUID().toString()));
            person.appendChild(sha1);
            Element status = document.createElement("span");
            status.setAttribute("itemprop", "passwordStatus");
            status.setTextContent("auto");
            person.appendChild(status);
        }
        Account account = new Account();
        account.number = mAccounts.size() + 1;
        account.document = document;
        complete(account, request.base());
        mAccounts.add(account);
        request.reply(201, XML, serialize(document));
    }

    /**
     * Gives the kept document its id, a platform and a payment accounts list.
     */
    private void complete(Account account, String base) {
        Document document = account.document;
        Element entry = document.getDocumentElement();
        Element id = element("/entry/id", document);
        if (id == null) {
            id = document.createElement("id");
            entry.insertBefore(id, entry.getFirstChild());
        }
        id.setTextContent(base + "/store/customer/v1/" + account.number);
        Element person = element(PERSON, document);
        if (element(PERSON + "/span[@itemprop='platform']", document) == null) {
            Data.CountryData country = mData.country(text("//span[@itemprop='favouriteCountry']", document));
            Element platform = document.createElement("span");
            platform.setAttribute("itemprop", "platform");
            platform.setTextContent(country != null ? country.platform : "europe");
            person.appendChild(platform);
        }
        if (element(PAYMENT_ACCOUNTS, document) == null) {
            Element div = document.createElement("div");
            div.setAttribute("itemprop", "paymentAccounts");
            div.appendChild(document.createElement("ul"));
            element("/entry/content/div", document).appendChild(div);
        }
    }

    private void update(Request request, String login) throws Exception {
        Account account = session(request);
        if (account == null || account != find(login)) {
            request.reply(401, XML, "<error>Bad credentials</error>");
            return;
        }
        Document document = parse(request.body());
        if (document == null || element(PERSON, document) == null) {
            request.reply(400, XML, "<error>Invalid customer document</error>");
            return;
        }
        String error = usedContact(document, account);
        if (error == null) {
            error = carError(document);
        }
        if (error != null) {
            request.reply(406, XML, error);
            return;
        }
        // The password and the payment accounts stay those the store keeps.
        Element person = element(PERSON, document);
        removeAll(PERSON + "/span[@itemprop='sha1']", document);
        Element sha1 = element(PERSON + "/span[@itemprop='sha1']", account.document);
        if (sha1 != null) {
            person.appendChild(document.importNode(sha1, true));
        }
        removeAll("/entry/content/div/div[@itemprop='paymentAccounts']", document);
        element("/entry/content/div", document).appendChild(
                document.importNode(element("/entry/content/div/div[@itemprop='paymentAccounts']", account.document), true));
        account.document = document;
        complete(account, request.base());
        request.reply(200, XML, serialize(document));
    }

    private static String carError(Document document) {
        List<String> countries = Arrays.asList(Locale.getISOCountries());
        int defaults = 0;
        NodeList cars = nodes(CARS, document);
        for (int i = 0; i < cars.getLength(); i++) {
            Node car = cars.item(i);
            // Letters and digits, in groups that a hyphen, a comma or a space may part.
            if (!text("span[@itemprop='plate']", car).replaceAll("[-,\\s]", "").matches("[A-Za-z0-9]*")) {
                return "<error>Field 'plate' contains non-alphanumeric character</error>";
            }
            if (!countries.contains(text("span[@itemprop='country-plate']", car).toUpperCase(Locale.US))) {
                return "<error>Field 'country-plate' does not refer to an existing country</error>";
            }
            if ("yes".equals(((Element) car).getAttribute("default"))) {
                defaults++;
            }
        }
        return defaults > 1 ? "<error>Customer must have only one default car</error>" : null;
    }

    /**
     * Forgot password (action=resetPassword, for a login) or password change (form with
     * action=updatePassword, oldPassword and newPassword digests, for a customer number).
     */
    private void password(Request request, String who) throws Exception {
        String body = request.body();
        Map<String, String> form = Request.decodeFields(body);
        if ("resetPassword".equals(form.get("action"))) {
            request.reply(find(who) != null ? 200 : 404, null, null);
            return;
        }
        Account account = session(request);
        if (account == null || !String.valueOf(account.number).equals(who)) {
            request.reply(401, XML, "<error>Bad credentials</error>");
            return;
        }
        Element sha1 = element(PERSON + "/span[@itemprop='sha1']", account.document);
        if (sha1 == null || !sha1.getTextContent().equals(form.get("oldPassword")) || form.get("newPassword") == null) {
            request.reply(406, XML, "<error>Field 'oldPassword' does not match</error>");
            return;
        }
        sha1.setTextContent(form.get("newPassword"));
        removeAll(PERSON + "/span[@itemprop='passwordStatus']", account.document);
        request.reply(200, null, null);
    }

    // ---- trademark and payment provider references

    private String trademark(String base) {
        StringBuilder xml = new StringBuilder("<entry><id>").append(base).append("/store/trademark</id><title>trademark</title>")
                .append("<content type=\"xhtml\"><div><ul itemprop=\"deploymentCountries\">");
        for (Data.CountryData country : mData.store.countries) {
            xml.append("<li id=\"").append(country.code).append("\">")
                    .append(span("serviceFee", country.serviceFee))
                    .append(span("smsReminderFee", "0.20"))
                    .append(span("smsConfirmationFee", "0.20"))
                    .append(span("smsProvider", "none"))
                    .append(span("currency", country.currency))
                    .append(span("outSMSActive", "false"))
                    .append(span("platform", country.platform))
                    .append(span("defaultPSPReference", country.psp))
                    .append("<div itemprop=\"geo\"><meta itemprop=\"latitude\" content=\"").append(country.lat)
                    .append("\"/><meta itemprop=\"longitude\" content=\"").append(country.lon)
                    .append("\"/><meta itemprop=\"distance\" content=\"").append(country.distance).append("\"/></div></li>");
        }
        xml.append("</ul><div itemprop=\"serviceConditions\"><ul><li class=\"min\"><a>").append(base)
                .append("/store/eula/1</a></li><li class=\"last\"><a>").append(base)
                .append("/store/eula/2</a></li></ul></div></div></content></entry>");
        return xml.toString();
    }

    private void psp(Request request, String reference) throws IOException {
        Data.PspData psp = mData.psp(reference);
        if (psp == null) {
            request.reply(404, "application/json", "{\"error\":\"unknown payment system\"}");
            return;
        }
        JsonObject json = new JsonObject();
        json.addProperty("psp", psp.psp);
        json.addProperty("merchantId", psp.merchantId);
        json.addProperty("tokenCreationFormUrl", PaymentProviderApi.formUrl(request.base()));
        json.addProperty("tokenUpdateFormUrl", PaymentProviderApi.formUrl(request.base()));
        json.addProperty("defaultCurrency", psp.defaultCurrency);
        json.addProperty("channel", psp.channel);
        json.addProperty("securitySender", psp.securitySender);
        json.addProperty("transactionMode", psp.transactionMode);
        json.addProperty("userLogin", psp.userLogin);
        json.addProperty("userPwd", psp.userPwd);
        JsonArray cards = new JsonArray();
        for (String card : psp.cardTypeAccepted) {
            cards.add(card);
        }
        json.add("cardTypeAccepted", cards);
        request.reply(200, "application/json", json.toString());
    }

    // ---- payment accounts (cards)

    /**
     * Form-like bodies whose last field holds an XML document: "action=x&data=<xml>".
     */
    private static String field(String body, String name) {
        int start = body.indexOf(name + "=");
        if (start < 0) {
            return null;
        }
        start += name.length() + 1;
        int end = body.indexOf('&', start);
        return name.equals("data") || name.equals("order") || end < 0 ? body.substring(start) : body.substring(start, end);
    }

    private void paymentAccount(Request request) throws Exception {
        Account account = session(request);
        if (account == null) {
            request.reply(401, XML, "<error>Bad credentials</error>");
            return;
        }
        String body = request.body();
        String action = field(body, "action");
        String data = field(body, "data");
        Document document = data != null ? parse(data) : null;
        if (document == null) {
            request.reply(400, XML, "<error>Invalid payment account</error>");
            return;
        }
        Element list = element(PAYMENT_ACCOUNTS, account.document);
        String uid = text(PAYMENT_DATA + "span[@itemprop='uid']", document);
        Element card = card(list, uid);
        if ("deleteToken".equals(action)) {
            if (card == null) {
                request.reply(404, XML, "<error>Unknown payment account</error>");
            } else {
                list.removeChild(card);
                request.reply(200, null, null);
            }
            return;
        }
        String customer = text(PAYMENT_DATA + "a[@itemprop='customer']", document);
        String system = text(PAYMENT_DATA + "span[@itemprop='paymentSystem']", document);
        String token = text(PAYMENT_DATA + "span[@itemprop='token']", document);
        Data.PspData psp = mData.psp(system);
        if (!"updateToken".equals(action) || psp == null
                || (!customer.isEmpty() && !customer.equals(text("/entry/id", account.document)))) {
            request.reply(400, XML, "<error>Invalid payment account</error>");
            return;
        }
        if (!mPaymentProvider.knowsCard(token)) {
            request.reply(406, XML, "<error>Unknown payment token</error>");
            return;
        }
        boolean isDefault = "true".equals(text(PAYMENT_DATA + "span[@itemprop='default']", document));
        if ("true".equals(text(PAYMENT_DATA + "span[@itemprop='newToken']", document)) || card == null) {
            uid = UUID.randomUUID().toString();
            card = account.document.createElement("li");
            list.appendChild(card);
        } else {
            while (card.getFirstChild() != null) {
                card.removeChild(card.getFirstChild());
            }
        }
        if (isDefault) {
            NodeList cards = nodes("li", list);
            for (int i = 0; i < cards.getLength(); i++) {
                if (system.equals(((Element) cards.item(i)).getAttribute("id"))) {
                    ((Element) cards.item(i)).setAttribute("default", "no");
                }
            }
        }
        card.setAttribute("class", PAYMENT_CLASS);
        card.setAttribute("psp", psp.psp);
        card.setAttribute("id", system);
        card.setAttribute("uid", uid);
        card.setAttribute("default", isDefault ? "yes" : "no");
        String[][] spans = {
                {"maskedPANNumber", text(PAYMENT_DATA + "span[@itemprop='maskedPAN']", document)},
                {"token", token},
                {"cardType", text(PAYMENT_DATA + "span[@itemprop='cardType']", document)},
                {"type", text(PAYMENT_DATA + "span[@itemprop='type']", document)},
                {"label", text(PAYMENT_DATA + "span[@itemprop='label']", document)}};
        for (String[] value : spans) {
            Element span = account.document.createElement("span");
            span.setAttribute("itemprop", value[0]);
            span.setTextContent(value[1]);
            card.appendChild(span);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("uid", uid);
        request.reply(200, "application/json", answer.toString());
    }

    private static Element card(Element list, String uid) {
        NodeList cards = nodes("li", list);
        for (int i = 0; i < cards.getLength(); i++) {
            if (((Element) cards.item(i)).getAttribute("uid").equals(uid)) {
                return (Element) cards.item(i);
            }
        }
        return null;
    }

    // ---- orders and tickets

    private static long time(String utc) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(utc).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static boolean sameSlot(Order a, Order b) {
        return a.plate.equalsIgnoreCase(b.plate) && a.posNumber.equals(b.posNumber)
                && time(a.startTime) < time(b.endTime) && time(b.startTime) < time(a.endTime);
    }

    private void createOrder(Request request) throws Exception {
        Account account = session(request);
        if (account == null) {
            request.reply(401, XML, "<error>Bad credentials</error>");
            return;
        }
        String body = request.body();
        int force = body.lastIndexOf("&force=");
        String orderXml = force < 0 ? field(body, "order") : field(body.substring(0, force), "order");
        Document posted = orderXml != null ? parse(orderXml) : null;
        if (!"create".equals(field(body, "action")) || posted == null
                || element(ORDER + "/span[@itemprop='startTime']", posted) == null) {
            request.reply(400, XML, "<error>Invalid order</error>");
            return;
        }
        Order order = new Order();
        order.account = account;
        order.plate = text(ORDER + "/div[@itemprop='vehicle']/span[@itemprop='plate']", posted);
        order.plateCountry = text(ORDER + "/div[@itemprop='vehicle']/span[@itemprop='country']", posted);
        order.carLabel = text(ORDER + "/div[@itemprop='vehicle']/span[@itemprop='label']", posted);
        order.startTime = text(ORDER + "/span[@itemprop='startTime']", posted);
        order.endTime = text(ORDER + "/span[@itemprop='endTime']", posted);
        order.duration = text(ORDER + "/span[@itemprop='duration']", posted);
        order.amount = text(ORDER + "/span[@itemprop='parkingAmount']", posted);
        order.posLabel = text(ORDER + "/span[@itemprop='posLabel']", posted);
        order.posNumber = text(ORDER + "/span[@itemprop='posNumber']", posted);
        order.facilityUrl = attribute(ORDER + "/a[@class='parkFacility']/@href", posted);
        order.posUrl = attribute(ORDER + "/a[@class='pos']/@href", posted);
        order.parking = mData.parking(order.posNumber);
        order.country = mData.country(order.parking != null ? order.parking.country : text("//span[@itemprop='favouriteCountry']", account.document));
        if (order.country == null) {
            order.country = mData.country("FR");
        }
        boolean forced = force >= 0 && "yes".equals(body.substring(force + "&force=".length()).trim());
        if (!forced) {
            for (Ticket ticket : mTickets) {
                if (ticket.order.account == account && sameSlot(ticket.order, order)) {
                    request.reply(406, XML, "<error>Duplicate tickets found</error>");
                    return;
                }
            }
        }
        order.title = String.valueOf(mNextOrder++);
        mOrders.add(order);

        // The answer is the posted order in an entry, with the store's response: the time zone
        // and the customer's payment methods for the country's payment system.
        Document answer = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element entry = answer.createElement("entry");
        answer.appendChild(entry);
        append(answer, entry, "id", request.base() + "/store/orders/" + order.title);
        append(answer, entry, "title", order.title);
        Element content = append(answer, entry, "content", null);
        content.setAttribute("type", "xhtml");
        content.appendChild(answer.importNode(posted.getDocumentElement(), true));
        Element response = answer.createElement("div");
        response.setAttribute("itemtype", "http://selriria.com/ParkingTicketResponse");
        element("/entry/content/div/div[@itemtype='http://selriria.com/Order']", answer).appendChild(response);
        append(answer, response, "span", order.country.timezone).setAttribute("itemprop", "timezone");
        Element methods = append(answer, response, "ul", null);
        methods.setAttribute("itemprop", "paymentMethods");
        Element method = append(answer, methods, "li", null);
        Element card = element(PAYMENT_ACCOUNTS + "/li[@id='" + order.country.psp + "'][@default='yes']", account.document);
        Data.PspData psp = mData.psp(order.country.psp);
        method.setAttribute("class", PAYMENT_CLASS);
        method.setAttribute("psp", psp.psp);
        method.setAttribute("id", psp.id);
        method.setAttribute("status", card != null ? "ok" : "missing_token");
        if (card != null) {
            method.setAttribute("uid", card.getAttribute("uid"));
            method.setAttribute("default", "yes");
        }
        Element accepted = append(answer, method, "ul", null);
        accepted.setAttribute("itemprop", "cardTypeAccepted");
        for (String type : psp.cardTypeAccepted) {
            append(answer, accepted, "li", type);
        }
        request.reply(201, XML, serialize(answer));
    }

    private Order order(String title, Account account) {
        for (Order order : mOrders) {
            if (order.title.equals(title) && order.account == account) {
                return order;
            }
        }
        return null;
    }

    private Ticket ticket(String title, Account account) {
        for (Ticket ticket : mTickets) {
            if (ticket.order.title.equals(title) && ticket.order.account == account) {
                return ticket;
            }
        }
        return null;
    }

    /**
     * confirm (the billing step) or cancel, on an order.
     */
    private void orderAction(Request request, String title) throws Exception {
        Account account = session(request);
        if (account == null) {
            request.reply(401, XML, "<error>Bad credentials</error>");
            return;
        }
        String body = request.body();
        Order order = order(title, account);
        if ("cancel".equals(field(body, "action"))) {
            Ticket ticket = ticket(title, account);
            if (ticket != null && time(ticket.order.startTime) > System.currentTimeMillis()) {
                mTickets.remove(ticket);
                mOrders.remove(order);
                request.reply(200, XML, "<entry><title>" + title + "</title></entry>");
            } else if (ticket == null && order != null) {
                mOrders.remove(order);
                request.reply(200, XML, "<entry><title>" + title + "</title></entry>");
            } else {
                request.reply(406, XML, "<error>Cancelling reservation failed.</error>");
            }
            return;
        }
        if (order == null || !"confirm".equals(field(body, "action"))) {
            request.reply(404, XML, "<error>Unknown order</error>");
            return;
        }
        Element card = card(element(PAYMENT_ACCOUNTS, account.document), field(body, "paymentAccountUid"));
        if (card == null) {
            request.reply(406, XML, "<error>Unknown payment account</error>");
            return;
        }
        if (ticket(title, account) == null) {
            if (!LocalServer.isBillingPaid()) {
                request.reply(402, XML, "<error>Payment declined</error>");
                return;
            }
            Ticket ticket = new Ticket();
            ticket.order = order;
            ticket.cardType = text("span[@itemprop='type']", card);
            ticket.confirmation = "PP" + order.title;
            mTickets.add(ticket);
        }
        Ticket ticket = ticket(title, account);
        request.reply(201, XML, "<entry><id>" + request.base() + "/store/tickets/" + title + "</id><title>" + title
                + "</title><content type=\"xhtml\">" + ticketContent(ticket, "") + "</content></entry>");
    }

    /**
     * A ticket's XHTML content, with the element prefix of the answer ("" or the feed's "x:").
     */
    private String ticketContent(Ticket ticket, String p) {
        Order order = ticket.order;
        long amount = Math.round(parseAmount(order.amount));
        long fee = Math.round(parseAmount(order.country.serviceFee) * 100);
        long total = amount + fee;
        long parkingTaxFree = Math.round(amount / 1.2);
        long taxFree = Math.round(total / 1.2);
        String[][] spans = {
                {"country", order.country.code},
                {"city", order.parking != null ? order.parking.city : ""},
                {"vehiclePlate", order.plate},
                {"vehicleCountry", order.plateCountry},
                {"vehicleLabel", order.carLabel},
                {"isVehicleEditable", "false"},
                {"controlPlate", order.plate},
                {"pos", order.posUrl},
                {"posNumber", order.posNumber},
                {"posLabel", order.posLabel},
                {"pnd", order.facilityUrl},
                {"pndNumber", order.parking != null ? order.parking.id : order.posNumber},
                {"pndLabel", order.parking != null ? order.parking.name : order.posLabel},
                {"currency", order.country.currency},
                {"parkingAmount", String.valueOf(amount)},
                {"parkingTaxFreeAmount", String.valueOf(parkingTaxFree)},
                {"parkingTaxAmount", String.valueOf(amount - parkingTaxFree)},
                {"serviceFeeAmount", String.valueOf(fee)},
                {"remindersAmount", "0"},
                {"totalAmount", String.valueOf(total)},
                {"taxAmount", String.valueOf(total - taxFree)},
                {"taxFreeAmount", String.valueOf(taxFree)},
                {"startTime", order.startTime},
                {"endTime", order.endTime},
                {"timezone", order.country.timezone},
                {"duration", order.duration},
                {"paidDuration", order.duration},
                {"freeDuration", "PT0S"},
                {"isExtendable", "false"},
                {"isStoppable", "false"},
                {"isCancellable", String.valueOf(time(order.startTime) > System.currentTimeMillis())},
                {"paidAndFreeDuration", order.duration},
                {"parkingPandaId", ticket.confirmation}};
        StringBuilder xml = new StringBuilder("<" + p + "div><" + p + "div itemprop=\"parkingTicket\" itemtype=\"http://selriria.com/ParkingTicket\">");
        for (String[] span : spans) {
            xml.append("<").append(p).append("span itemprop=\"").append(span[0]).append("\">").append(escape(span[1]))
                    .append("</").append(p).append("span>");
        }
        xml.append("</").append(p).append("div><").append(p).append("div itemtype=\"http://selriria.com/Order\"><")
                .append(p).append("div itemprop=\"transaction\" itemtype=\"http://selriria.com/Transaction\"><")
                .append(p).append("span itemprop=\"type\">").append(escape(ticket.cardType)).append("</").append(p)
                .append("span></").append(p).append("div></").append(p).append("div></").append(p).append("div>");
        return xml.toString();
    }

    private static double parseAmount(String amount) {
        try {
            return Double.parseDouble(amount);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * The customer's tickets not ended yet, as an Atom feed.
     */
    private void tickets(Request request) throws Exception {
        Account account = session(request);
        if (account == null) {
            request.reply(401, XML, "<error>Bad credentials</error>");
            return;
        }
        List<Ticket> current = new ArrayList<>();
        for (Ticket ticket : mTickets) {
            if (ticket.order.account == account && time(ticket.order.endTime) > System.currentTimeMillis()) {
                current.add(ticket);
            }
        }
        Collections.sort(current, new Comparator<Ticket>() {
            @Override
            public int compare(Ticket a, Ticket b) {
                return Long.compare(time(a.order.startTime), time(b.order.startTime));
            }
        });
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed xmlns=\"http://www.w3.org/2005/Atom\"")
                .append(" xmlns:x=\"http://www.w3.org/1999/xhtml\" xmlns:opensearch=\"http://a9.com/-/spec/opensearch/1.1/\">")
                .append("<title>tickets</title><opensearch:totalResults>").append(current.size())
                .append("</opensearch:totalResults><opensearch:startIndex>0</opensearch:startIndex>");
        for (Ticket ticket : current) {
            xml.append("<entry><id>").append(request.base()).append("/store/tickets/").append(ticket.order.title)
                    .append("</id><title>").append(ticket.order.title).append("</title><content type=\"xhtml\">")
                    .append(ticketContent(ticket, "x:")).append("</content></entry>");
        }
        xml.append("</feed>");
        request.reply(200, XML, xml.toString());
    }

    /**
     * The ticket code of a kept ticket, and its picture (a bar code of the confirmation).
     */
    private void ticketCode(Request request, String[] path) throws IOException {
        String code = path.length > 2 ? path[2] : "";
        boolean image = code.endsWith(".png");
        code = image ? code.substring(0, code.length() - 4) : code;
        Ticket found = null;
        for (Ticket ticket : mTickets) {
            if (ticket.confirmation.equals(code)) {
                found = ticket;
            }
        }
        if (found == null) {
            request.reply(404, "application/json", "{\"error\":\"unknown ticket\"}");
        } else if (image) {
            byte[] bytes = code.getBytes(StandardCharsets.US_ASCII);
            BufferedImage picture = new BufferedImage(bytes.length * 8 * 3 + 20, 80, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < picture.getWidth(); x++) {
                int bit = (x - 10) / 3;
                boolean black = x >= 10 && bit < bytes.length * 8 && ((bytes[bit / 8] >> (7 - bit % 8)) & 1) == 1;
                for (int y = 0; y < picture.getHeight(); y++) {
                    picture.setRGB(x, y, black ? 0x000000 : 0xffffff);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(picture, "png", out);
            request.replyBytes(200, "image/png", out.toByteArray());
        } else {
            JsonObject data = new JsonObject();
            data.addProperty("barcodeType", 1);
            data.addProperty("qrCodeUrl", request.base() + "/api/ticketCode/" + code + ".png");
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            request.reply(200, "application/json", answer.toString());
        }
    }

    // ---- events and parking meters

    /**
     * Occurrences of the shipped events (weekly, at their hour in Paris) near the point, from the
     * given time: the next ones (limit), those whose name holds a text, or the advertised ones of
     * the next days.
     */
    private JsonObject events(Map<String, String> query, String base) {
        double lat = Double.parseDouble(query.get("lat"));
        double lon = Double.parseDouble(query.get("lon"));
        long from = query.containsKey("time") ? time(query.get("time")) : System.currentTimeMillis();
        double distance = query.containsKey("distance") ? Double.parseDouble(query.get("distance")) * 1000 : 50000;
        int days = query.containsKey("days") ? Integer.parseInt(query.get("days")) : 14;
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : Integer.MAX_VALUE;
        String name = query.get("name");
        boolean ads = "true".equals(query.get("ads"));
        final List<long[]> occurrences = new ArrayList<>();
        for (int index = 0; index < mData.events.size(); index++) {
            Data.EventData event = mData.events.get(index);
            if (Data.distance(lat, lon, event.lat, event.lon) > distance || (ads && !event.ads)
                    || (name != null && !event.name.toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT)))) {
                continue;
            }
            Calendar day = Calendar.getInstance(Data.PARIS);
            day.setTimeInMillis(from);
            day.set(Calendar.HOUR_OF_DAY, event.startHour);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            for (int i = -1; i <= days; i++) {
                Calendar start = (Calendar) day.clone();
                start.add(Calendar.DAY_OF_MONTH, i);
                int weekday = (start.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
                long end = start.getTimeInMillis() + event.durationMinutes * 60000L;
                if (event.weekdays.contains(weekday) && end > from) {
                    occurrences.add(new long[]{index, start.getTimeInMillis(), end});
                }
            }
        }
        Collections.sort(occurrences, new Comparator<long[]>() {
            @Override
            public int compare(long[] a, long[] b) {
                return Long.compare(a[1], b[1]);
            }
        });
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonArray payload = new JsonArray();
        for (int i = 0; i < occurrences.size() && i < limit; i++) {
            Data.EventData event = mData.events.get((int) occurrences.get(i)[0]);
            JsonObject item = new JsonObject();
            item.addProperty("name", event.name);
            item.addProperty("description", event.description);
            item.addProperty("locationName", event.venue);
            item.addProperty("location", event.lat + "," + event.lon);
            item.addProperty("startTime", format.format(new Date(occurrences.get(i)[1])));
            item.addProperty("endTime", format.format(new Date(occurrences.get(i)[2])));
            item.addProperty("actionWeb", event.actionWeb);
            item.addProperty("image", base + "/store/events/" + event.image);
            item.addProperty("event", true);
            payload.add(item);
        }
        JsonObject header = new JsonObject();
        header.addProperty("status", "OK");
        header.addProperty("count", payload.size());
        JsonObject answer = new JsonObject();
        answer.add("header", header);
        answer.add("payload", payload);
        return answer;
    }

    /**
     * The image an event names, from the files beside this class.
     */
    private void eventImage(Request request, String name) throws IOException {
        for (Data.EventData event : mData.events) {
            if (name.equals(event.image)) {
                try (InputStream in = Data.class.getResourceAsStream(name)) {
                    request.replyBytes(200, "image/png", in.readAllBytes());
                    return;
                }
            }
        }
        request.reply(404, XML, "<error>Not found</error>");
    }

    private void parkingMeters(Request request) throws IOException {
        Map<String, String> query = request.query();
        double lat = Double.parseDouble(query.get("latitude"));
        double lon = Double.parseDouble(query.get("longitude"));
        double distance = Double.parseDouble(query.get("distance")) * 1000;
        JsonArray meters = new JsonArray();
        for (Data.MeterData meter : mData.meters) {
            if (Data.distance(lat, lon, meter.lat, meter.lon) <= distance) {
                meters.add(AnalyticsApi.meterJson(meter, System.currentTimeMillis()));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("pnd", meters);
        request.reply(200, "application/json", answer.toString());
    }

    // ---- XML helpers

    private static Document parse(String xml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml.trim())));
        } catch (Exception e) {
            return null;
        }
    }

    private static String serialize(Document document) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(document), new StreamResult(writer));
        return writer.toString();
    }

    private static NodeList nodes(String xpath, Node node) {
        try {
            return (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, node, XPathConstants.NODESET);
        } catch (Exception e) {
            throw new IllegalArgumentException(xpath, e);
        }
    }

    private static Element element(String xpath, Node node) {
        NodeList found = nodes(xpath, node);
        return found.getLength() > 0 ? (Element) found.item(0) : null;
    }

    private static String text(String xpath, Node node) {
        Element element = element(xpath, node);
        return element != null ? element.getTextContent().trim() : "";
    }

    private static String attribute(String xpath, Node node) {
        NodeList found = nodes(xpath, node);
        return found.getLength() > 0 ? ((Attr) found.item(0)).getValue() : "";
    }

    private static void removeAll(String xpath, Document document) {
        NodeList found = nodes(xpath, document);
        for (int i = 0; i < found.getLength(); i++) {
            found.item(i).getParentNode().removeChild(found.item(i));
        }
    }

    private static Element append(Document document, Element parent, String name, String text) {
        Element element = document.createElement(name);
        if (text != null) {
            element.setTextContent(text);
        }
        parent.appendChild(element);
        return element;
    }

    private static String span(String itemprop, String text) {
        return "<span itemprop=\"" + itemprop + "\">" + escape(text) + "</span>";
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
