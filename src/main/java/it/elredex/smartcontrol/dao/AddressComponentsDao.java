/*
 * Maps AddressComponents entities to rows of an SQLite table through greenDAO's AbstractDao. The
 * static methods create and drop the table, bindValues copies an entity's sixteen fields into an
 * insert or update statement, and the readEntity methods copy a cursor row back. All of these
 * share one column order, the ordinal in Properties: column i is bound at statement position i+1
 * and read at cursor column offset+i. Adding or moving a field means changing Properties,
 * createTable, both bindValues and both readEntity together, because a mismatch silently puts
 * values in the wrong column. The key is the Long id, which SQLite assigns on insert.
 */
package it.elredex.smartcontrol.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "address_components"; ViaggioDao joins it on "id".
*/
public class AddressComponentsDao extends AbstractDao<AddressComponents, Long> {

    /**
     * Table name as a constant, matching the literal quoted in createTable and dropTable; changing
     * one without the others makes them refer to different tables.
     */
    public static final String TABLENAME = "address_components";

    /**
     * Properties of entity AddressComponents.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; the
         * ordinal must equal the column's position in the CREATE TABLE and in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Route = new Property(1, String.class, "route", false, "route");
        public final static Property Intersection = new Property(2, String.class, "intersection", false, "intersection");
        public final static Property Political = new Property(3, String.class, "political", false, "political");
        public final static Property Country = new Property(4, String.class, "country", false, "country");
        /**
         * From here on several property names differ from their column names
         * (administrativeAreaLevel1 is stored as administrative_area_level_1), so queries should
         * name columns through these Property objects, not through the Java names.
         */
        public final static Property AdministrativeAreaLevel1 = new Property(5, String.class, "administrativeAreaLevel1", false, "administrative_area_level_1");
        public final static Property AdministrativeAreaLevel2 = new Property(6, String.class, "administrativeAreaLevel2", false, "administrative_area_level_2");
        public final static Property AdministrativeAreaLevel3 = new Property(7, String.class, "administrativeAreaLevel3", false, "administrative_area_level_3");
        public final static Property ColloquialArea = new Property(8, String.class, "colloquialArea", false, "colloquial_area");
        public final static Property Locality = new Property(9, String.class, "locality", false, "locality");
        public final static Property Sublocality = new Property(10, String.class, "sublocality", false, "sublocality");
        public final static Property Neighborhood = new Property(11, String.class, "neighborhood", false, "neighborhood");
        public final static Property PostalCode = new Property(12, String.class, "postalCode", false, "postal_code");
        public final static Property Airport = new Property(13, String.class, "airport", false, "airport");
        public final static Property Park = new Property(14, String.class, "park", false, "park");
        public final static Property StreetNumber = new Property(15, String.class, "streetNumber", false, "street_number");
    }


    /**
     * Both constructors only hand their arguments to AbstractDao.
     */
    public AddressComponentsDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session variant lets AbstractDao reach the DaoSession this DAO belongs to.
     */
    public AddressComponentsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so it can run on a
        // database that already has the table without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids larger than any used before, so the id of a
        // deleted row is not reused; every other column is nullable TEXT with no default.
        db.execSQL("CREATE TABLE " + constraint + "\"address_components\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"route\" TEXT," + // 1: route
                "\"intersection\" TEXT," + // 2: intersection
                "\"political\" TEXT," + // 3: political
                "\"country\" TEXT," + // 4: country
                "\"administrative_area_level_1\" TEXT," + // 5: administrativeAreaLevel1
                "\"administrative_area_level_2\" TEXT," + // 6: administrativeAreaLevel2
                "\"administrative_area_level_3\" TEXT," + // 7: administrativeAreaLevel3
                "\"colloquial_area\" TEXT," + // 8: colloquialArea
                "\"locality\" TEXT," + // 9: locality
                "\"sublocality\" TEXT," + // 10: sublocality
                "\"neighborhood\" TEXT," + // 11: neighborhood
                "\"postal_code\" TEXT," + // 12: postalCode
                "\"airport\" TEXT," + // 13: airport
                "\"park\" TEXT," + // 14: park
                "\"street_number\" TEXT);"); // 15: streetNumber
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail; with true it
        // does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"address_components\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AddressComponents entity) {
        // Clearing first matters because the statement is reused between entities and null fields
        // are skipped rather than bound; without it a null field would keep the previous entity's
        // value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, i.e. NULL, so SQLite assigns the next id on
        // insert; updateKeyAfterInsert then writes it back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String route = entity.getRoute();
        if (route != null) {
            // Bind positions are one-based, the ordinal plus one: route has ordinal 1 and goes to
            // position 2, streetNumber (ordinal 15) to 16.
            stmt.bindString(2, route);
        }
 
        String intersection = entity.getIntersection();
        if (intersection != null) {
            stmt.bindString(3, intersection);
        }
 
        String political = entity.getPolitical();
        if (political != null) {
            stmt.bindString(4, political);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(5, country);
        }
 
        String administrativeAreaLevel1 = entity.getAdministrativeAreaLevel1();
        if (administrativeAreaLevel1 != null) {
            stmt.bindString(6, administrativeAreaLevel1);
        }
 
        String administrativeAreaLevel2 = entity.getAdministrativeAreaLevel2();
        if (administrativeAreaLevel2 != null) {
            stmt.bindString(7, administrativeAreaLevel2);
        }
 
        String administrativeAreaLevel3 = entity.getAdministrativeAreaLevel3();
        if (administrativeAreaLevel3 != null) {
            stmt.bindString(8, administrativeAreaLevel3);
        }
 
        String colloquialArea = entity.getColloquialArea();
        if (colloquialArea != null) {
            stmt.bindString(9, colloquialArea);
        }
 
        String locality = entity.getLocality();
        if (locality != null) {
            stmt.bindString(10, locality);
        }
 
        String sublocality = entity.getSublocality();
        if (sublocality != null) {
            stmt.bindString(11, sublocality);
        }
 
        String neighborhood = entity.getNeighborhood();
        if (neighborhood != null) {
            stmt.bindString(12, neighborhood);
        }
 
        String postalCode = entity.getPostalCode();
        if (postalCode != null) {
            stmt.bindString(13, postalCode);
        }
 
        String airport = entity.getAirport();
        if (airport != null) {
            stmt.bindString(14, airport);
        }
 
        String park = entity.getPark();
        if (park != null) {
            stmt.bindString(15, park);
        }
 
        String streetNumber = entity.getStreetNumber();
        if (streetNumber != null) {
            // Last column: position 16 matches the sixteenth column in createTable.
            stmt.bindString(16, streetNumber);
        }
    }

    /**
     * Same binding as the SQLiteStatement overload, for greenDAO's Database wrapper; the two must
     * stay identical, or rows written through one statement type would differ from rows written
     * through the other.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AddressComponents entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String route = entity.getRoute();
        if (route != null) {
            stmt.bindString(2, route);
        }
 
        String intersection = entity.getIntersection();
        if (intersection != null) {
            stmt.bindString(3, intersection);
        }
 
        String political = entity.getPolitical();
        if (political != null) {
            stmt.bindString(4, political);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(5, country);
        }
 
        String administrativeAreaLevel1 = entity.getAdministrativeAreaLevel1();
        if (administrativeAreaLevel1 != null) {
            stmt.bindString(6, administrativeAreaLevel1);
        }
 
        String administrativeAreaLevel2 = entity.getAdministrativeAreaLevel2();
        if (administrativeAreaLevel2 != null) {
            stmt.bindString(7, administrativeAreaLevel2);
        }
 
        String administrativeAreaLevel3 = entity.getAdministrativeAreaLevel3();
        if (administrativeAreaLevel3 != null) {
            stmt.bindString(8, administrativeAreaLevel3);
        }
 
        String colloquialArea = entity.getColloquialArea();
        if (colloquialArea != null) {
            stmt.bindString(9, colloquialArea);
        }
 
        String locality = entity.getLocality();
        if (locality != null) {
            stmt.bindString(10, locality);
        }
 
        String sublocality = entity.getSublocality();
        if (sublocality != null) {
            stmt.bindString(11, sublocality);
        }
 
        String neighborhood = entity.getNeighborhood();
        if (neighborhood != null) {
            stmt.bindString(12, neighborhood);
        }
 
        String postalCode = entity.getPostalCode();
        if (postalCode != null) {
            stmt.bindString(13, postalCode);
        }
 
        String airport = entity.getAirport();
        if (airport != null) {
            stmt.bindString(14, airport);
        }
 
        String park = entity.getPark();
        if (park != null) {
            stmt.bindString(15, park);
        }
 
        String streetNumber = entity.getStreetNumber();
        if (streetNumber != null) {
            stmt.bindString(16, streetNumber);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin; it is 0 for a plain query
        // and larger when these columns follow another table's in a join.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AddressComponents readEntity(Cursor cursor, int offset) {
        // isNull is checked first so that SQL NULL becomes a Java null rather than whatever
        // getLong or getString would return for it; with offset 5, route is read from column 6 and
        // streetNumber from column 20.
        AddressComponents entity = new AddressComponents( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // route
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // intersection
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // political
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // country
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // administrativeAreaLevel1
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // administrativeAreaLevel2
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // administrativeAreaLevel3
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // colloquialArea
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // locality
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // sublocality
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // neighborhood
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // postalCode
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // airport
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // park
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // streetNumber
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AddressComponents entity, int offset) {
        // Refills an existing entity in place with the same column mapping as the
        // constructor-based readEntity; every field is overwritten, with null where the column is
        // NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRoute(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIntersection(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPolitical(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCountry(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAdministrativeAreaLevel1(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAdministrativeAreaLevel2(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAdministrativeAreaLevel3(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setColloquialArea(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLocality(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSublocality(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setNeighborhood(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPostalCode(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAirport(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPark(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // Ordinal 15 is the last column, so a cursor read at a given offset must have at least
        // offset+16 columns.
        entity.setStreetNumber(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AddressComponents entity, long rowId) {
        // Called after an insert with the row id SQLite produced; for an INTEGER PRIMARY KEY the
        // row id is the id column itself, so storing it makes the entity match its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AddressComponents entity) {
        // A null entity gives a null key instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AddressComponents entity) {
        // Returns false while the id is null, as for an entity built without an id before
        // updateKeyAfterInsert runs; unlike getKey there is no null check, so a null entity throws
        // NullPointerException here.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // true lets update calls rewrite existing rows of this table.
        return true;
    }
    
}
