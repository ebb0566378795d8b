package com.oblator.base.feverhealthy.greenDao;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps a List<String> in one TEXT column. Items are joined with ";" because the items themselves
 * hold commas (a track point is "lat,lon,speed"). An empty list is stored as "" and read back as
 * an empty list.
 */
public class StringConverter implements PropertyConverter<List<String>, String> {
    private static final String SEPARATOR = ";";

    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        if (databaseValue.isEmpty()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(databaseValue.split(SEPARATOR, -1)));
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        return String.join(SEPARATOR, entityProperty);
    }
}
