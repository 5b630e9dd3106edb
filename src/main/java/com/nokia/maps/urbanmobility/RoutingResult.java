/*
 * Holds the outcome of an urban mobility route calculation: error code and message, routes, links,
 * alerts, operators, violated options, and the service URL and context of the response. The
 * no-argument constructor builds an empty, growable result that callers fill with setters and
 * addRoute. The response constructor instead converts each SDK collection into public types and
 * derives violated options from the response's support flags. The route plan and route manager are
 * attached afterwards through package setters and are left out of equals and hashCode. wrap and
 * unwrap convert to and from the public UMCalculateResult through the factories given to
 * setFactories.
 */
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.routing.RouteManager;
import com.here.android.mpa.routing.RoutePlan;
import com.here.android.mpa.routing.UMCalculateResult;
import com.here.android.mpa.routing.UMRouteResult;
import com.here.android.mpa.urbanmobility.Alert;
import com.here.android.mpa.urbanmobility.ErrorCode;
import com.here.android.mpa.urbanmobility.Link;
import com.here.android.mpa.urbanmobility.Operator;
import com.here.api.transit.sdk.model.Route;
import com.here.api.transit.sdk.model.RouteResponse;
import com.nokia.maps.ClassInitializer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * RoutingResult represents result of Urban Mobility route request.
 */

public class RoutingResult {
    /**
     * Error code of the result, {@link ErrorCode#NONE} by default.
     */
    private ErrorCode errorCode;

    /**
     * Error or warning message
     */
    private String message;

    /**
     * Routes of the result
     */
    private List<UMRouteResult> routes;

    /**
     * Service URL of the response.
     */
    private final String serviceUrl;

    /**
     * Context of the response, used together with serviceUrl.
     */
    private final String context;

    /**
     * Collection of Link objects present in the result
     */
    private final Collection<Link> links;

    /**
     * Collection of Alert objects present in the result
     */
    private final List<Alert> alerts;

    /**
     * Collection of violated parameters
     */
    private EnumSet<UMCalculateResult.ViolatedOption> violatedOptions;

    /**
     * Operators present in the result
     */
    private final List<Operator> operators;

    /**
     * Set only through setRoutePlan; the response constructor passes its plan to each RouteWrapper
     * without storing it here.
     */
    private RoutePlan routePlan;

    private RouteManager routeManager;

    /**
     * Builds an empty result with no message and no violated options; since serviceUrl and context
     * are final and null, isValid always returns false for an instance built here.
     */
    RoutingResult() {
        errorCode = ErrorCode.NONE;
        message = null;
        violatedOptions = EnumSet.noneOf(UMCalculateResult.ViolatedOption.class);
        // A growable ArrayList, unlike the other collections here, so addRoute can append to it.
        routes = new ArrayList<UMRouteResult>();
        serviceUrl = null;
        context = null;
        links = Collections.emptyList();
        alerts = Collections.emptyList();
        operators = Collections.emptyList();
    }

    RoutingResult(RoutePlan plan, RouteResponse result) {
        errorCode = ErrorCode.NONE;
        message = null;
        violatedOptions = EnumSet.noneOf(UMCalculateResult.ViolatedOption.class);
        List<Route> routeList = result.a();
        if (!routeList.isEmpty()) {
            routes = new ArrayList<UMRouteResult>(routeList.size());
            for (Route route: routeList) {
                // Each SDK route is paired with the plan in a RouteWrapper, wrapped again in a
                // RouteResultWrapper and unwrapped to the public UMRouteResult, keeping response
                // order.
                routes.add(RouteResultWrapper.unwrap(new RouteResultWrapper(new RouteWrapper(plan, route))));
            }
        } else {
            // The immutable empty list throws UnsupportedOperationException on add, so addRoute
            // only works here when the response held at least one route.
            routes = Collections.emptyList();
        }
        serviceUrl = result.serviceUrl;
        context = result.context;
        // Links, alerts and operators follow the same rule as routes: converted in order when
        // present, the shared empty list otherwise.
        Collection<com.here.api.transit.sdk.model.Link> linkList = result.d();
        if (!linkList.isEmpty()) {
            links = new ArrayList<Link>(linkList.size());
            for (com.here.api.transit.sdk.model.Link link: linkList) {
                links.add(LinkWrapper.unwrap(new LinkWrapper(link)));
            }
        } else {
            links = Collections.emptyList();
        }
        Collection<com.here.api.transit.sdk.model.Alert> alertList = result.c();
        if (!alertList.isEmpty()) {
            alerts = new ArrayList<Alert>(alertList.size());
            for (com.here.api.transit.sdk.model.Alert alert: alertList) {
                alerts.add(AlertWrapper.unwrap(new AlertWrapper(alert)));
            }
        } else {
            alerts = Collections.emptyList();
        }
        // Each support flag whose c(true) call yields false adds one option; for example, if only
        // supChanges yields false, the set holds just MAXIMUM_CHANGES_COUNT.
        if (!result.supMaxDist.c(true)) {
            violatedOptions.add(UMCalculateResult.ViolatedOption.MAXIMUM_WALKING_DISTANCE);
        }
        if (!result.supChanges.c(true)) {
            violatedOptions.add(UMCalculateResult.ViolatedOption.MAXIMUM_CHANGES_COUNT);
        }
        if (!result.supProd.c(true)) {
            violatedOptions.add(UMCalculateResult.ViolatedOption.RESTRICT_TRANSIT_TYPES);
        }
        if (!result.supSpeed.c(true)) {
            violatedOptions.add(UMCalculateResult.ViolatedOption.WALKING_SPEED);
        }
        Collection<com.here.api.transit.sdk.model.Operator> operatorList = result.b();
        if (!operatorList.isEmpty()) {
            operators = new ArrayList<Operator>(operatorList.size());
            for (com.here.api.transit.sdk.model.Operator operator: operatorList) {
                operators.add(OperatorWrapper.unwrap(new OperatorWrapper(operator)));
            }
        } else {
            operators = Collections.emptyList();
        }
    }

    /**
     * Error code of the result.
     *
     * @return Error code.
     */
    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Error or warning message
     *
     * @return The message if exists, otherwise an empty string.
     */
    public String getMessage() {
        // Never returns null: a missing message comes back as an empty string, while equals still
        // tells a null message from an empty one.
        return (message != null) ? message : "";
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Routes of the result
     *
     * @return The read-only list of routes.
     */
    public List<UMRouteResult> getRoutes() {
        return Collections.unmodifiableList(routes);
    }

    /**
     * Appends to the routes list; see the constructors for when that list accepts additions.
     */
    public void addRoute(UMRouteResult routeResult) {
        routes.add(routeResult);
    }

    /**
     * Checks if this object is valid.
     * @return <code>true</code> if this object is valid. Otherwise <code>false</code>.
     */
    public boolean isValid() {
        // True only when both context and serviceUrl are non-null and non-empty; context "x" with
        // serviceUrl "" gives false.
        return !(context == null || context.isEmpty() || serviceUrl == null
                || serviceUrl.isEmpty());
    }

    String getServiceUrl() {
        return serviceUrl;
    }

    String getContext() {
        return context;
    }

    /**
     * Collection of Link objects present in the result
     *
     * @return The read-only collection of links.
     */
    public Collection<Link> getLinks() {
        return Collections.unmodifiableCollection(links);
    }

    /**
     * Collection of Alert objects present in the result
     *
     * @return The read-only collection of alerts.
     */
    public Collection<Alert> getAlerts() {
        return Collections.unmodifiableCollection(alerts);
    }

    /**
     * Collection of violated parameters
     *
     * @return The set of violated options.
     */
    public EnumSet<UMCalculateResult.ViolatedOption> getViolatedOptions() {
        // Returns the live EnumSet, not a read-only view, so changes a caller makes alter this
        // result and its equals and hashCode.
        return violatedOptions;
    }

    /**
     * Operators present in the result
     *
     * @return The read-only collection of operators.
     */
    public Collection<Operator> getOperators() {
        return Collections.unmodifiableCollection(operators);
    }

    void setRoutePlan(RoutePlan routePlan) {
        this.routePlan = routePlan;
    }

    RoutePlan getRoutePlan() {
        return routePlan;
    }

    void setRouteManager(RouteManager routeManager) {
        this.routeManager = routeManager;
    }

    RouteManager getRouteManager() {
        return routeManager;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses instanceof, so a subclass instance can compare equal, unlike the exact class checks
        // in the other result types.
        if (!(o instanceof RoutingResult)) {
            return false;
        }

        RoutingResult that = (RoutingResult) o;

        if (errorCode != that.errorCode) {
            return false;
        }
        // Null-safe comparison: two null messages match, but a null and an empty message do not.
        if (message != null ? !message.equals(that.message) : that.message != null) {
            return false;
        }
        if (!routes.equals(that.routes)) {
            return false;
        }
        if (serviceUrl != null ? !serviceUrl.equals(that.serviceUrl) : that.serviceUrl != null) {
            return false;
        }
        if (context != null ? !context.equals(that.context) : that.context != null) {
            return false;
        }
        if (!links.equals(that.links)) {
            return false;
        }
        if (!alerts.equals(that.alerts)) {
            return false;
        }
        if (!violatedOptions.equals(that.violatedOptions)) {
            return false;
        }
        return operators.equals(that.operators);
    }

    @Override
    public int hashCode() {
        // Covers the same nine fields as equals in the same order; routePlan and routeManager are
        // left out of both.
        int result = errorCode.hashCode();
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + routes.hashCode();
        result = 31 * result + (serviceUrl != null ? serviceUrl.hashCode() : 0);
        result = 31 * result + (context != null ? context.hashCode() : 0);
        result = 31 * result + links.hashCode();
        result = 31 * result + alerts.hashCode();
        result = 31 * result + violatedOptions.hashCode();
        result = 31 * result + operators.hashCode();
        return result;
    }


    /**
     * Resolves a public UMCalculateResult to its RoutingResult for wrap; both factories stay null
     * until setFactories runs.
     */
    private static com.nokia.maps.ImplResolver<UMCalculateResult, RoutingResult> resultFactory;
    private static com.nokia.maps.PublicFactory<UMCalculateResult, RoutingResult> unwrapFactory;

    static {
        ClassInitializer.ensureInitialized(UMCalculateResult.class);
    }

    /**
     * @exclude
     */
    static RoutingResult wrap(UMCalculateResult request) {
        // No null check here, unlike unwrap; the resolver receives whatever is passed.
        return resultFactory.resolve(request);
    }
    /**
     * @exclude
     */
    public static void setFactories(com.nokia.maps.ImplResolver<UMCalculateResult, RoutingResult> factory, com.nokia.maps.PublicFactory<UMCalculateResult, RoutingResult> unwrap) {
        resultFactory = factory;
        unwrapFactory = unwrap;
    }
    /**
     * @exclude
     */
    static UMCalculateResult unwrap(RoutingResult result) {
        // A null result maps to null without using unwrapFactory.
        return result != null ? unwrapFactory.create(result) : null;
    }
}
