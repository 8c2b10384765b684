/*
 * Looks up places in the prebuilt destinations database and turns each result row into a
 * Destination holding an id, its names and a display full name. Queries either join wcdestination
 * to countryregion on the region column, or read the destinations table, whose types column marks
 * each row as a country, region or destination. One lazily created instance owns the helper and
 * the current SQLiteDatabase handle, and open() must run before any lookup. The list methods
 * return an empty list when nothing matches. The single-row methods return a new Destination whose
 * setters were never called.
 */
package com.tellano.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tellano.Model.Destination;

import java.util.ArrayList;

public class DatabaseAccess {
    private SQLiteOpenHelper openHelper;
    /**
     * Stays null until open() is called, and every query method dereferences it directly, so
     * calling a query first throws NullPointerException.
     */
    private SQLiteDatabase database;
    /**
     * Shared instance; the Context from the first getInstance call is the one the helper keeps,
     * and contexts passed later are ignored.
     */
    private static DatabaseAccess instance;

    private DatabaseAccess(Context context) {
        this.openHelper = new DestinationDatabaseHelper(context);
    }

    public static DatabaseAccess getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseAccess(context);
        }
        return instance;
    }

    public void open() {
        this.database = openHelper.getWritableDatabase();
    }

    /**
     * Closes the handle but leaves the field pointing at it, so open() has to be called again
     * before the next query.
     */
    public void close() {
        if (database != null) {
            this.database.close();
        }
    }

    /**
     * Prefix search on destination names, each result labelled "name, region, country"; rows are
     * read column by column with getColumnIndex, which matches the unqualified names such as id
     * and dest_name that SQLite gives the selected columns.
     */
    public ArrayList<Destination> getDestinationData(CharSequence key) {
        String id;
        String dest_name;
        String country;
        String region;
        Cursor cursor = null;
        String fullname;
        final ArrayList<Destination> destinationModelArrayList = new ArrayList<Destination>();
        // DISTINCT drops duplicate rows that the join would produce when countryregion repeats the
        // same region.
        String query = "SELECT DISTINCT wcdestination.id,wcdestination.dest_name,wcdestination.region,countryregion.country FROM wcdestination  INNER JOIN countryregion ON wcdestination.region = countryregion.region WHERE wcdestination.dest_name like ?";
        // The key is bound as a parameter with % appended, so "Ni" becomes "Ni%" and matches any
        // name starting with Ni; SQLite LIKE ignores case for ASCII letters.
        cursor = this.database.rawQuery(query, new String[]{String.valueOf(key) + "%"});
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id_index = cursor.getColumnIndex("id");
                    // The integer id is stored on the model as a string.
                    id = String.valueOf(cursor.getInt(id_index));
                    int dest_name_index = cursor.getColumnIndex("dest_name");
                    dest_name = cursor.getString(dest_name_index);
                    int region_index = cursor.getColumnIndex("region");
                    region = cursor.getString(region_index);
                    int country_index = cursor.getColumnIndex("country");
                    country = cursor.getString(country_index);
                    // For example Nice, Provence and France give "Nice, Provence, France".
                    fullname = dest_name + ", " + region + ", " + country;
                    Destination model = new Destination();
                    model.setId(id);
                    model.setCountry(country);
                    model.setFullName(fullname);
                    model.setRegion(region);
                    model.setDestName(dest_name);
                    destinationModelArrayList.add(model);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return destinationModelArrayList;
    }

    /**
     * Lists every destination whose region belongs to the given country; data must not be null,
     * since it is trimmed before use.
     */
    public ArrayList<Destination> countrywisedata(String data) {
        data = data.trim();
        Cursor cursor1;
        String id;
        String regionn, countryy, dest_name;
        final ArrayList<Destination> destinationModelArrayList = new ArrayList<Destination>();
        String query = "SELECT wcdestination.id,wcdestination.dest_name,wcdestination.region,countryregion.country FROM wcdestination INNER JOIN countryregion " +
                "ON wcdestination.region = countryregion.region WHERE countryregion.country like ?";
        // No wildcard is added, so the trimmed name must match the whole country, ignoring ASCII
        // case, unless the caller includes % or _ itself; without DISTINCT, a destination appears
        // once for each countryregion row that shares its region.
        cursor1 = this.database.rawQuery(query, new String[]{data});
        try {
            if (cursor1 != null) {
                while (cursor1.moveToNext()) {
                    int id_index = cursor1.getColumnIndex("id");
                    id = String.valueOf(cursor1.getInt(id_index));
                    int dest_name_index = cursor1.getColumnIndex("dest_name");
                    dest_name = cursor1.getString(dest_name_index);
                    int region_index = cursor1.getColumnIndex("region");
                    regionn = cursor1.getString(region_index);
                    int country_index = cursor1.getColumnIndex("country");
                    countryy = cursor1.getString(country_index);
                    Destination model = new Destination();
                    model.setId(id);
                    model.setCountry(countryy);
                    model.setFullName(dest_name + ", " + regionn + ", " + countryy);
                    model.setRegion(regionn);
                    model.setDestName(dest_name);
                    destinationModelArrayList.add(model);
                }
            }
            cursor1.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return destinationModelArrayList;
    }

    /**
     * Returns region entries from countryregion, each labelled "region, country", e.g. "Provence,
     * France".
     */
    public ArrayList<Destination> getregiondata(CharSequence key) {
        String id;
        String region;
        String country;
        Cursor cursor = null;
        String fullname;
        final ArrayList<Destination> destinationModelArrayList = new ArrayList<Destination>();
        String query = "SELECT DISTINCT countryregion.id,countryregion.region,countryregion.country FROM countryregion  WHERE countryregion.region like ?";

        // The key is bound as given, with no trailing %, so this is a whole-value match unless the
        // caller supplies wildcards.
        cursor = this.database.rawQuery(query, new String[]{String.valueOf(key)});
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id_index = cursor.getColumnIndex("id");
                    id = String.valueOf(cursor.getInt(id_index));
                    int region_index = cursor.getColumnIndex("region");
                    region = cursor.getString(region_index);
                    int country_index = cursor.getColumnIndex("country");
                    country = cursor.getString(country_index);
                    fullname = region + ", " + country;
                    Destination model = new Destination();
                    model.setId(id);
                    model.setCountry(country);
                    model.setFullName(fullname);
                    // Region entries carry an empty destination name so that readers of the model
                    // do not see null there.
                    model.setDestName("");
                    model.setRegion(region);
                    destinationModelArrayList.add(model);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return destinationModelArrayList;
    }

    /**
     * Finds the destinations row of type country whose name matches the trimmed key, with no
     * wildcard added, and copies only the first match; key must not be null.
     */
    public Destination fetch_country_id(String key) {
        Destination model = new Destination();
        Cursor cursor = null;
        String id;
        String country;
        String types;
        String region;
        String query = "SELECT * FROM destinations " +
                "  where country like ? " +
                "  AND  types like 'country'";

        cursor = this.database.rawQuery(query, new String[]{key.trim()});
        try {
            if (cursor != null) {
                // Only the first row is used even if several match.
                if (cursor.moveToFirst()) {

                    cursor.moveToFirst();
                    int id_index = cursor.getColumnIndex("id");
                    id = String.valueOf(cursor.getInt(id_index));
                    int region_index = cursor.getColumnIndex("region");
                    region = cursor.getString(region_index);
                    int country_index = cursor.getColumnIndex("country");
                    country = cursor.getString(country_index);
                    int types_index = cursor.getColumnIndex("types");
                    types = cursor.getString(types_index);
                    model.setId(id);
                    model.setCountry(country);
                    model.setType(types);
                    // A country entry is labelled with the country name alone, and its region is
                    // set to an empty string whatever the row holds.
                    model.setFullName(country);
                    model.setDestName("");
                    model.setRegion("");
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Returns up to 50 destinations rows of any type whose country starts with the key, each
     * labelled according to its type.
     */
    public ArrayList<Destination> fetchdata_from_countryofinterest(String key) {
        String id;
        String country;
        String types;
        String destination;
        String region;
        Cursor cursor = null;
        String fullname;
        final ArrayList<Destination> destinationModelArrayList = new ArrayList<Destination>();
        // ltrim removes leading spaces from the bound pattern; trailing spaces in the key sit
        // before the appended % and are kept.
        String query = "SELECT * FROM destinations " +
                "  where country like ltrim(rtrim(?))" +
                " LIMIT 50";

        cursor = this.database.rawQuery(query, new String[]{key + "%"});
        if (cursor != null)

            try {
                while (cursor.moveToNext()) {
                    int id_index = cursor.getColumnIndex("id");
                    id = String.valueOf(cursor.getInt(id_index));
                    int region_index = cursor.getColumnIndex("region");
                    region = cursor.getString(region_index);
                    int country_index = cursor.getColumnIndex("country");
                    country = cursor.getString(country_index);
                    int types_index = cursor.getColumnIndex("types");
                    types = cursor.getString(types_index);
                    int dest_name_index = cursor.getColumnIndex("destination");
                    destination = cursor.getString(dest_name_index);
                    // A destination row becomes "destination, region, country", or just the
                    // destination name when country is empty; a region row becomes "region,
                    // country"; any other type becomes the country alone. A null types or country
                    // value throws here, which ends the loop inside the try.
                    if (types.equals("destination")) {
                        if (country.isEmpty())
                            fullname = destination;
                        else fullname = destination + ", " + region + ", " + country;
                    } else if (types.equals("region"))
                        fullname = region + ", " + country;
                    else fullname = country;
                    Destination model = new Destination();
                    model.setId(id);
                    model.setCountry(country);
                    model.setType(types);
                    model.setFullName(fullname);
                    model.setDestName(destination);
                    model.setRegion(region);
                    destinationModelArrayList.add(model);
                }
            } catch (Exception e) {
                // The rows read before a failure are still returned.
                e.printStackTrace();
            }
        cursor.close();
        return destinationModelArrayList;
    }

    /**
     * Broad prefix search: a row matches if its country, region or destination name starts with
     * the key, and it is labelled by the same type rules as fetchdata_from_countryofinterest, with
     * no cap on the number of rows.
     */
    public ArrayList<Destination> getSearchedOutput(CharSequence key) {
        String id;
        String country;
        String types;
        String region;
        Cursor cursor = null;
        String fullname;
        String destination;
        final ArrayList<Destination> destinationModelArrayList = new ArrayList<Destination>();

        String query = "SELECT * FROM destinations " +
                " WHERE country like ?" +
                "  OR region like ?" +
                " OR destination like ?";

        String pattern = String.valueOf(key) + "%";
        // The same pattern fills all three placeholders; e.g. "Sa" gives "Sa%" for each column.
        cursor = this.database.rawQuery(query, new String[]{pattern, pattern, pattern});
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id_index = cursor.getColumnIndex("id");
                    id = String.valueOf(cursor.getInt(id_index));
                    int region_index = cursor.getColumnIndex("region");
                    region = cursor.getString(region_index);
                    int country_index = cursor.getColumnIndex("country");
                    country = cursor.getString(country_index);
                    int types_index = cursor.getColumnIndex("types");
                    types = cursor.getString(types_index);
                    int dest_name_index = cursor.getColumnIndex("destination");
                    destination = cursor.getString(dest_name_index);
                    if (types.equals("destination")) {
                        if (country.isEmpty())
                            fullname = destination;
                        else fullname = destination + ", " + region + ", " + country;
                    } else if (types.equals("region"))
                        fullname = region + ", " + country;
                    else fullname = country;
                    Destination model = new Destination();
                    model.setId(id);
                    model.setCountry(country);
                    model.setFullName(fullname);
                    model.setRegion(region);
                    model.setType(types);
                    model.setDestName(destination);
                    destinationModelArrayList.add(model);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return destinationModelArrayList;
    }

    /**
     * Like fetch_country_id, but matches the trimmed key against region on rows of type region and
     * keeps only the first match.
     */
    public Destination fetch_region(String key) {
        Destination model = new Destination();
        Cursor cursor = null;
        String id;
        String country;
        String types;
        String region;
        String query = "SELECT * FROM destinations " +
                "  where region like ? " +
                "  AND  types like 'region'";

        cursor = this.database.rawQuery(query, new String[]{key.trim()});
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    cursor.moveToFirst();
                    int id_index = cursor.getColumnIndex("id");
                    id = String.valueOf(cursor.getInt(id_index));
                    int region_index = cursor.getColumnIndex("region");
                    region = cursor.getString(region_index);
                    int country_index = cursor.getColumnIndex("country");
                    country = cursor.getString(country_index);
                    int types_index = cursor.getColumnIndex("types");
                    types = cursor.getString(types_index);
                    model.setId(id);
                    model.setCountry(country);
                    model.setType(types);
                    // The label is "region, country" and the destination name is left empty.
                    model.setFullName(region + ", " + country);
                    model.setDestName("");
                    model.setRegion(region);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }
}
