/*
 * Maps Stations objects to rows of the stations SQLite table through the hooks that greenDAO's
 * AbstractDao calls. Writes go from the entity getters through bindValues into a prepared
 * statement, where parameter i holds the property with ordinal i-1. Reads go from a Cursor row
 * through readEntity into the constructor or the setters, taking column offset+ordinal. The
 * Properties ordinals, the column order in createTable, the bind indices and the cursor offsets
 * all describe one layout of 30 columns, so adding, removing or reordering a column means changing
 * all of them together. Null object fields are stored as SQL NULL and come back as null, and
 * Boolean fields are stored as 1 or 0.
 */
package it.elredex.smartcontrol.dao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "stations".
*/
public class StationsDao extends AbstractDao<Stations, Long> {

    /**
     * Table name without quotes; createTable and dropTable write the same name inside double
     * quotes.
     */
    public static final String TABLENAME = "stations";

    /**
     * Properties of entity Stations.
    */
    public static class Properties {

    	/**
    	 * Only this property passes true as the key flag, and its Java name id differs from its
    	 * column stationID, so conditions built from this Property refer to stationID.
    	 */
    	public final static Property Id = new Property(0, Long.class, "id", true, "stationID");
    	/**
    	 * Each Property holds its ordinal, Java type, field name, key flag and column name; the
    	 * ordinal fixes its place everywhere else, e.g. Latitude with ordinal 2 is bound at
    	 * parameter 3 and read from column offset+2.
    	 */
    	public final static Property Created = new Property(1, Integer.class, "created", false, "created");
    	public final static Property Latitude = new Property(2, Double.class, "latitude", false, "latitude");
    	public final static Property Longitude = new Property(3, Double.class, "longitude", false, "longitude");
    	public final static Property Company = new Property(4, String.class, "company", false, "company");
    	public final static Property Name = new Property(5, String.class, "name", false, "name");
    	public final static Property Address = new Property(6, String.class, "address", false, "address");
    	public final static Property CityName = new Property(7, String.class, "cityName", false, "city_name");
    	/**
    	 * The six Has* flags and Onstrike are Boolean in Java but INTEGER columns, holding 1 for
    	 * true and 0 for false.
    	 */
    	public final static Property HasB = new Property(8, Boolean.class, "hasB", false, "has_b");
    	public final static Property HasC = new Property(9, Boolean.class, "hasC", false, "has_c");
    	public final static Property HasD = new Property(10, Boolean.class, "hasD", false, "has_d");
    	public final static Property HasE = new Property(11, Boolean.class, "hasE", false, "has_e");
    	public final static Property HasG = new Property(12, Boolean.class, "hasG", false, "has_g");
    	public final static Property HasM = new Property(13, Boolean.class, "hasM", false, "has_m");
    	public final static Property Type = new Property(14, String.class, "type", false, "type");
    	public final static Property Phone = new Property(15, String.class, "phone", false, "phone");
    	public final static Property District = new Property(16, String.class, "district", false, "district");
    	public final static Property Zip = new Property(17, String.class, "zip", false, "zip");
    	public final static Property User = new Property(18, String.class, "user", false, "user");
    	public final static Property Photos = new Property(19, Integer.class, "photos", false, "photos");
    	public final static Property Services = new Property(20, String.class, "services", false, "services");
    	public final static Property Orari = new Property(21, String.class, "orari", false, "orari");
    	/**
    	 * The Sv* values are declared String and stored as TEXT; nothing here converts them to
    	 * numbers.
    	 */
    	public final static Property SvLat = new Property(22, String.class, "svLat", false, "sv_lat");
    	public final static Property SvLon = new Property(23, String.class, "svLon", false, "sv_lon");
    	public final static Property SvYaw = new Property(24, String.class, "svYaw", false, "sv_yaw");
    	public final static Property SvPitch = new Property(25, String.class, "svPitch", false, "sv_pitch");
    	public final static Property SvZoom = new Property(26, String.class, "svZoom", false, "sv_zoom");
    	public final static Property Status = new Property(27, String.class, "status", false, "status");
    	public final static Property Onstrike = new Property(28, Boolean.class, "onstrike", false, "onstrike");
    	public final static Property Tags = new Property(29, String.class, "tags", false, "tags");
    }


    /**
     * Builds the DAO from its config alone, without a session.
     */
    public StationsDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also hands the owning DaoSession to AbstractDao.
     */
    public StationsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "stations" (...),
        // so calling it on a database that already has the table does nothing instead of raising
        // an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns must appear in Property ordinal order; stationID as INTEGER PRIMARY KEY
        // AUTOINCREMENT makes SQLite assign a new id that is not reused from deleted rows whenever
        // NULL is inserted there.
        db.execSQL("CREATE TABLE " + constraint + "\"stations\" (" +
                "\"stationID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"created\" INTEGER," + // 1: created
                "\"latitude\" REAL," + // 2: latitude
                "\"longitude\" REAL," + // 3: longitude
                "\"company\" TEXT," + // 4: company
                "\"name\" TEXT," + // 5: name
                "\"address\" TEXT," + // 6: address
                "\"city_name\" TEXT," + // 7: cityName
                "\"has_b\" INTEGER," + // 8: hasB
                "\"has_c\" INTEGER," + // 9: hasC
                "\"has_d\" INTEGER," + // 10: hasD
                "\"has_e\" INTEGER," + // 11: hasE
                "\"has_g\" INTEGER," + // 12: hasG
                "\"has_m\" INTEGER," + // 13: hasM
                "\"type\" TEXT," + // 14: type
                "\"phone\" TEXT," + // 15: phone
                "\"district\" TEXT," + // 16: district
                "\"zip\" TEXT," + // 17: zip
                "\"user\" TEXT," + // 18: user
                "\"photos\" INTEGER," + // 19: photos
                "\"services\" TEXT," + // 20: services
                "\"orari\" TEXT," + // 21: orari
                "\"sv_lat\" TEXT," + // 22: svLat
                "\"sv_lon\" TEXT," + // 23: svLon
                "\"sv_yaw\" TEXT," + // 24: svYaw
                "\"sv_pitch\" TEXT," + // 25: svPitch
                "\"sv_zoom\" TEXT," + // 26: svZoom
                "\"status\" TEXT," + // 27: status
                "\"onstrike\" INTEGER," + // 28: onstrike
                "\"tags\" TEXT);"); // 29: tags
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error; with true
        // the call does nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"stations\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared insert or update statement from the entity, binding each field at its
     * Property ordinal plus 1, so id goes to parameter 1 and tags to parameter 30.
     */
    protected final void bindValues(SQLiteStatement stmt, Stations entity) {
        // A prepared statement may be bound again for another entity, so earlier values are
        // cleared first; a field skipped below because it is null then stays NULL instead of
        // keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so an insert writes NULL into stationID and SQLite picks the
        // next key, which updateKeyAfterInsert then copies back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer created = entity.getCreated();
        if (created != null) {
            // The Integer is widened to long for bindLong; readEntity narrows it back with getInt.
            stmt.bindLong(2, created);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            // Coordinates go in as REAL through bindDouble; a null coordinate becomes NULL, not
            // 0.0.
            stmt.bindDouble(3, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(4, longitude);
        }
 
        String company = entity.getCompany();
        if (company != null) {
            // Strings are bound as TEXT; an empty string is stored as an empty string, which stays
            // distinct from the NULL written for a null field.
            stmt.bindString(5, company);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(7, address);
        }
 
        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(8, cityName);
        }
 
        Boolean hasB = entity.getHasB();
        if (hasB != null) {
            // Booleans become 1L or 0L: hasB true binds 1 at parameter 9, false binds 0, and null
            // leaves parameter 9 NULL; readEntity maps these back to true, false and null.
            stmt.bindLong(9, hasB ? 1L: 0L);
        }
 
        Boolean hasC = entity.getHasC();
        if (hasC != null) {
            stmt.bindLong(10, hasC ? 1L: 0L);
        }
 
        Boolean hasD = entity.getHasD();
        if (hasD != null) {
            stmt.bindLong(11, hasD ? 1L: 0L);
        }
 
        Boolean hasE = entity.getHasE();
        if (hasE != null) {
            stmt.bindLong(12, hasE ? 1L: 0L);
        }
 
        Boolean hasG = entity.getHasG();
        if (hasG != null) {
            stmt.bindLong(13, hasG ? 1L: 0L);
        }
 
        Boolean hasM = entity.getHasM();
        if (hasM != null) {
            stmt.bindLong(14, hasM ? 1L: 0L);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(15, type);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(16, phone);
        }
 
        String district = entity.getDistrict();
        if (district != null) {
            stmt.bindString(17, district);
        }
 
        String zip = entity.getZip();
        if (zip != null) {
            stmt.bindString(18, zip);
        }
 
        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(19, user);
        }
 
        Integer photos = entity.getPhotos();
        if (photos != null) {
            // photos is an Integer stored in an INTEGER column at parameter 20, one above its
            // ordinal 19.
            stmt.bindLong(20, photos);
        }
 
        String services = entity.getServices();
        if (services != null) {
            stmt.bindString(21, services);
        }
 
        String orari = entity.getOrari();
        if (orari != null) {
            stmt.bindString(22, orari);
        }
 
        String svLat = entity.getSvLat();
        if (svLat != null) {
            stmt.bindString(23, svLat);
        }
 
        String svLon = entity.getSvLon();
        if (svLon != null) {
            stmt.bindString(24, svLon);
        }
 
        String svYaw = entity.getSvYaw();
        if (svYaw != null) {
            stmt.bindString(25, svYaw);
        }
 
        String svPitch = entity.getSvPitch();
        if (svPitch != null) {
            stmt.bindString(26, svPitch);
        }
 
        String svZoom = entity.getSvZoom();
        if (svZoom != null) {
            stmt.bindString(27, svZoom);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(28, status);
        }
 
        Boolean onstrike = entity.getOnstrike();
        if (onstrike != null) {
            // Same 1/0 encoding as the Has* flags, at parameter 29.
            stmt.bindLong(29, onstrike ? 1L: 0L);
        }
 
        String tags = entity.getTags();
        if (tags != null) {
            // tags is the last column, so 30 is the highest parameter index; a new column would
            // need parameter 31 here and in the other bindValues.
            stmt.bindString(30, tags);
        }
    }


    /**
     * Same binding as the SQLiteStatement version, written against greenDAO's DatabaseStatement
     * wrapper; AbstractDao may call either one, so both must stay in step whenever a column or
     * index changes.
     */
    protected final void bindValues(DatabaseStatement stmt, Stations entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer created = entity.getCreated();
        if (created != null) {
            stmt.bindLong(2, created);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(3, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(4, longitude);
        }
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(5, company);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(7, address);
        }
 
        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(8, cityName);
        }
 
        Boolean hasB = entity.getHasB();
        if (hasB != null) {
            stmt.bindLong(9, hasB ? 1L: 0L);
        }
 
        Boolean hasC = entity.getHasC();
        if (hasC != null) {
            stmt.bindLong(10, hasC ? 1L: 0L);
        }
 
        Boolean hasD = entity.getHasD();
        if (hasD != null) {
            stmt.bindLong(11, hasD ? 1L: 0L);
        }
 
        Boolean hasE = entity.getHasE();
        if (hasE != null) {
            stmt.bindLong(12, hasE ? 1L: 0L);
        }
 
        Boolean hasG = entity.getHasG();
        if (hasG != null) {
            stmt.bindLong(13, hasG ? 1L: 0L);
        }
 
        Boolean hasM = entity.getHasM();
        if (hasM != null) {
            stmt.bindLong(14, hasM ? 1L: 0L);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(15, type);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(16, phone);
        }
 
        String district = entity.getDistrict();
        if (district != null) {
            stmt.bindString(17, district);
        }
 
        String zip = entity.getZip();
        if (zip != null) {
            stmt.bindString(18, zip);
        }
 
        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(19, user);
        }
 
        Integer photos = entity.getPhotos();
        if (photos != null) {
            stmt.bindLong(20, photos);
        }
 
        String services = entity.getServices();
        if (services != null) {
            stmt.bindString(21, services);
        }
 
        String orari = entity.getOrari();
        if (orari != null) {
            stmt.bindString(22, orari);
        }
 
        String svLat = entity.getSvLat();
        if (svLat != null) {
            stmt.bindString(23, svLat);
        }
 
        String svLon = entity.getSvLon();
        if (svLon != null) {
            stmt.bindString(24, svLon);
        }
 
        String svYaw = entity.getSvYaw();
        if (svYaw != null) {
            stmt.bindString(25, svYaw);
        }
 
        String svPitch = entity.getSvPitch();
        if (svPitch != null) {
            stmt.bindString(26, svPitch);
        }
 
        String svZoom = entity.getSvZoom();
        if (svZoom != null) {
            stmt.bindString(27, svZoom);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(28, status);
        }
 
        Boolean onstrike = entity.getOnstrike();
        if (onstrike != null) {
            stmt.bindLong(29, onstrike ? 1L: 0L);
        }
 
        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(30, tags);
        }
    }


    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset; a NULL stationID gives null instead of whatever
        // getLong returns for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public Stations readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset through offset+29, passing values in Property
        // ordinal order, which the constructor's parameter order must match. Each column is
        // checked with isNull first, so NULL becomes a null object, and flags use getShort
        // compared with 0. With offset 0, id comes from column 0 and tags from column 29; with
        // offset 2, the same layout is read from columns 2 through 31.
        Stations entity = new Stations(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // created
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // latitude
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // longitude
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // company
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // address
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // cityName
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // hasB
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // hasC
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // hasD
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // hasE
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // hasG
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // hasM
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // type
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // phone
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // district
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // zip
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // user
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // photos
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // services
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // orari
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // svLat
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // svLon
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // svYaw
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // svPitch
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // svZoom
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // status
            cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0, // onstrike
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29) // tags
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the row, with the same columns and NULL
     * handling as the constructor version; a field whose column is NULL is set to null, not left
     * unchanged.
     */
    public void readEntity(Cursor cursor, Stations entity, int offset) {
        // stationID is read with isNull first, so a NULL key clears the entity's id instead of
        // setting a number.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreated(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setLatitude(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setLongitude(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setCompany(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAddress(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCityName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // getShort != 0 treats any nonzero stored value as true, e.g. 1 or 5, and only 0 as false.
        entity.setHasB(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setHasC(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setHasD(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setHasE(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setHasG(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setHasM(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setType(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPhone(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setDistrict(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setZip(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setUser(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setPhotos(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setServices(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setOrari(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setSvLat(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setSvLon(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setSvYaw(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setSvPitch(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setSvZoom(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setStatus(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        // onstrike uses the same 1/0 decoding as the Has* flags, from column offset+28.
        entity.setOnstrike(cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0);
        entity.setTags(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
     }
    
    
    /**
     * Receives the row id SQLite assigned to the insert; since stationID is an INTEGER PRIMARY KEY
     * it is that rowid, so the entity's id is set to it and it is returned as the key, e.g. rowId
     * 42 sets id 42 and returns 42.
     */
    protected final Long updateKeyAfterInsert(Stations entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    
    /**
     * Returns null both for a null entity and for an entity whose id is not set yet.
     */
    public Long getKey(Stations entity) {
        return entity != null ? entity.getId() : null;
    }

    
    /**
     * Expects a non-null entity; true once the entity has an id, for example after
     * updateKeyAfterInsert or after being read from a row with a non-NULL stationID.
     */
    public boolean hasKey(Stations entity) {
        return entity.getId() != null;
    }

    
    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true declares that Stations objects may be changed in place, which
        // updateKeyAfterInsert relies on when it calls setId.
        return true;
    }
    
}
