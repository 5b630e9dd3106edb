package com.nokia.maps.urbanmobility;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.urbanmobility.City;
import com.here.android.mpa.urbanmobility.MissingCoverage;
import com.here.android.mpa.urbanmobility.Operator;
import com.here.android.mpa.urbanmobility.Provider;
import com.nokia.maps.ClassInitializer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * City represents all available information for a location on Urban Mobility service.
 */
public class City2 {

    /**
     * City name.
     */
    private String name;
    /**
     * Country where the city is located.
     */
    private String country;
    /**
     * Date and time when the city was created.
     */
    private Date created;
    /**
     * Date and time when the city was last updated.
     */
    private Date updated;
    /**
     * City coordinates.
     */
    private GeoCoordinate coordinates;
    /**
     * Human readable name for the city.
     */
    private String displayName;
    /**
     * Distance between requested coordinates and the city, -1 if absent.
     */
    private int distance;
    /**
     * Relevancy of the result, -1 if absent.
     */
    private double relevancy;
    /**
     * State name of the city, empty if absent.
     */
    private String state;
    /**
     * Estimated population of the city.
     */
    private int population;
    /**
     * Total number of stops within the city region.
     */
    private int stopsCount;
    /**
     * Quality of coverage, -1 if absent.
     */
    private float quality;
    /**
     * Number of transit lines of the city.
     */
    private int linesCount;
    /**
     * Information about missing coverage (optional).
     */
    private MissingCoverage missingCoverage;
    /**
     * List of available operators for the city.
     */
    private List<Operator> operators;
    /**
     * List of available providers for the city.
     */
    private List<Provider> providers;

    static {
        ClassInitializer.ensureInitialized(City.class);
    }
    private static com.nokia.maps.PublicFactory<City, City2> factory;

    /**
     * @exclude
     */
    public City2(com.here.api.transit.sdk.model.City city)
    {
        // name, country, created, updated and coordinates are taken without defaults. The optional
        // fields below fall back to "" or -1, the values the getters document for absent data.
        name = city.name;
        country = city.country;
        created = city.created;
        updated = city.updated;
        coordinates = CoordinatesConverter.toGeoCoordinate(city.coordinates);
        displayName = city.displayName.c("");
        distance = city.distance.c(-1);
        relevancy = city.relevancy.c(-1.0);
        state = city.state.c("");
        population = city.population.c(-1);
        stopsCount = city.stopsCount.c(-1);
        quality = city.quality.c(-1.0f);
        linesCount = city.linesCount.c(-1);
        // missingCoverage is wrapped only when c() returns true and is null otherwise. equals and
        // hashCode handle the null case.
        missingCoverage = city.missingCoverage.c() ? MissingCoverageWrapper.unwrap(new MissingCoverageWrapper(city.missingCoverage.b())) : null;

        // Operators and providers are copied into lists sized to their sources, in source order.
        // Empty sources share the immutable empty list.
        Collection<com.here.api.transit.sdk.model.Operator> operatorsList = city.a();
        if (!operatorsList.isEmpty()) {
            operators = new ArrayList<Operator>(operatorsList.size());
            for (com.here.api.transit.sdk.model.Operator op: operatorsList) {
                operators.add(OperatorWrapper.unwrap(new OperatorWrapper(op)));
            }
        } else {
            operators = Collections.emptyList();
        }

        Collection<com.here.api.transit.sdk.model.Provider> providersList = city.b();
        if (!providersList.isEmpty()) {
            providers = new ArrayList<Provider>(providersList.size());
            for (com.here.api.transit.sdk.model.Provider p: providersList) {
                providers.add(ProviderWrapper.unwrap(new ProviderWrapper(p)));
            }
        } else {
            providers = Collections.emptyList();
        }
    }

    /**
     * City name.
     *
     * @return City name.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Country where the city is located.
     *
     * @return Country where the city is located.
     */
    public String getCountry()
    {
        return country;
    }

    /**
     * Date and time when the city was created.
     *
     * @return Date and time when the city was created.
     */
    public Date getCreatedDate()
    {
        // Returns a copy so callers cannot change the stored date.
        return new Date(created.getTime());
    }

    /**
     * Date and time when the city was last updated.
     *
     * @return Date and time when the city was last updated.
     */
    public Date getUpdatedDate()
    {
        // Returns a copy so callers cannot change the stored date.
        return new Date(updated.getTime());
    }

    /**
     * City coordinates.
     *
     * @return City coordinates.
     */
    public GeoCoordinate getCoordinates()
    {
        // Returned directly, not copied.
        return coordinates;
    }

    /**
     * Human readable name for the city.
     *
     * @return Human readable name, empty if absent.
     */
    public String getDisplayName()
    {
        return displayName;
    }

    /**
     * Distance between requested coordinates and the city.
     *
     * @return Distance between requested coordinates and the city, -1 if absent.
     */
    public int getDistance()
    {
        return distance;
    }

    /**
     * Relevancy of the result.
     *
     * @return Relevancy of the result, -1 if absent.
     */
    public double getRelevancy()
    {
        return relevancy;
    }

    /**
     * State name of the city.
     *
     * @return State name of the city, empty if absent.
     */
    public String getState()
    {
        return state;
    }

    /**
     * Estimated population of the city.
     *
     * @return Estimated population of the city, -1 if absent.
     */
    public int getPopulation()
    {
        return population;
    }

    /**
     * Total number of stops within the city region.
     *
     * @return Total number of stops within the city region, -1 if absent.
     */
    public int getStopsCount()
    {
        return stopsCount;
    }

    /**
     * Quality of coverage.
     *
     * @return Quality of coverage, -1 if absent.
     */
    public float getQuality()
    {
        return quality;
    }

    /**
     * Number of transit lines of the city.
     *
     * @return Number of transit lines of the city, -1 if absent.
     */
    public int getLinesCount()
    {
        return linesCount;
    }

    /**
     * Information about missing coverage (optional).
     *
     * @return Information about missing coverage, or null.
     */
    public MissingCoverage getMissingCoverage()
    {
        return missingCoverage;
    }

    /**
     * List of available operators for the city.
     *
     * @return The read-only list of available operators
     */
    public Collection<Operator> getOperators()
    {
        // Read-only view. The stored list is not changed after construction.
        return Collections.unmodifiableCollection(operators);
    }

    /**
     * List of available providers for the city.
     *
     * @return The read-only list of available providers
     */
    public Collection<Provider> getProviders()
    {
        return Collections.unmodifiableCollection(providers);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        City2 city = (City2) o;
        // Double.compare and Float.compare treat NaN as equal to itself and 0.0 and -0.0 as
        // different. This matches the bit patterns that hashCode folds.
        return distance == city.distance
            && Double.compare(city.relevancy, relevancy) == 0
            && stopsCount == city.stopsCount
            && Float.compare(city.quality, quality) == 0
            && linesCount == city.linesCount
            && name.equals(city.name)
            && country.equals(city.country)
            && created.equals(city.created)
            && updated.equals(city.updated)
            && coordinates.equals(city.coordinates)
            && displayName.equals(city.displayName)
            && state.equals(city.state)
            && population == city.population
            && ((missingCoverage != null) ? missingCoverage.equals(city.missingCoverage) : (city.missingCoverage==null))
            && operators.equals(city.operators)
            && providers.equals(city.providers);
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = name.hashCode();
        result = 31 * result + country.hashCode();
        result = 31 * result + created.hashCode();
        result = 31 * result + updated.hashCode();
        result = 31 * result + coordinates.hashCode();
        result = 31 * result + displayName.hashCode();
        result = 31 * result + distance;
        // Folds the 64 bits into 32 the same way Double.hashCode does. For -1.0 the bits are
        // 0xBFF0000000000000, and the fold gives 0xBFF00000.
        temp = Double.doubleToLongBits(relevancy);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + state.hashCode();
        result = 31 * result + population;
        result = 31 * result + stopsCount;
        // The float bits are widened to long with sign extension before the same fold. For -1.0f
        // the bits 0xBF800000 become 0xFFFFFFFFBF800000, and the fold gives 0x40800000. For
        // non-negative bits the result is just the bits.
        temp = Float.floatToIntBits(quality);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + linesCount;
        result = 31 * result + ((missingCoverage != null) ? missingCoverage.hashCode() : 0);
        result = 31 * result + operators.hashCode();
        result = 31 * result + providers.hashCode();
        return result;
    }

    public static void setFactory(com.nokia.maps.PublicFactory<City, City2> factory2) {
        factory = factory2;
    }

    /*package*/ static City unwrap(City2 city) {
        // Null maps to null. setFactory must have run first.
        return city != null ? factory.create(city) : null;
    }
}
