/*
 * Builds SDK City objects for the urban mobility tests. fullCity adds optional values and operator
 * and provider lists on top of bareCity, so tests can compare both converted values and defaults.
 */
package com.nokia.maps.urbanmobility;

import com.here.api.transit.sdk.model.City;
import com.here.api.transit.sdk.model.MissingCoverage;
import com.here.api.transit.sdk.model.Operator;
import com.here.api.transit.sdk.model.OptionalValue;
import com.here.api.transit.sdk.model.Provider;
import com.here.api.transit.sdk.model.b;
import com.here.api.transit.sdk.model.c;

import java.util.Date;

/**
 * Transit SDK response objects for the urban mobility tests.
 */
final class TransitModels {

    /**
     * Private constructor, since only the static builders are meant to be used.
     */
    private TransitModels() {
    }

    /**
     * A city with only the fields that have no default.
     */
    static City bareCity(String name, double lat, double lng) {
        City city = new City();
        city.name = name;
        city.country = "FRA";
        // Fixed times of 1000 and 2000 ms after the epoch let tests compare dates exactly.
        city.created = new Date(1000L);
        city.updated = new Date(2000L);
        city.coordinates = new c(lat, lng);
        return city;
    }

    /**
     * A city with every optional field present.
     */
    static City fullCity(String name, double lat, double lng) {
        City city = bareCity(name, lat, lng);
        // The display name is derived from the name, so Paris gives "Paris, France". The other
        // values are fixed, whatever city is built.
        city.displayName = OptionalValue.of(name + ", France");
        city.distance = OptionalValue.of(1200);
        city.relevancy = OptionalValue.of(0.75);
        city.state = OptionalValue.of("Île-de-France");
        city.population = OptionalValue.of(85771);
        city.stopsCount = OptionalValue.of(410);
        city.quality = OptionalValue.of(0.7f);
        city.linesCount = OptionalValue.of(28);
        // City2Test expects this coverage back as CoverageType.REAL_TIME.
        city.missingCoverage = OptionalValue.of(new MissingCoverage(b.REAL_TIME));
        // Two operators in a set order, so tests can compare them as a list.
        city.operators.add(new Operator("PHEB", "Phébus"));
        city.operators.add(new Operator("SNCF", "SNCF Transilien"));
        city.providers.add(new Provider("STIF", "https://www.iledefrance-mobilites.fr"));
        return city;
    }
}
