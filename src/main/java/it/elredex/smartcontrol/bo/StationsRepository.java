/*
 * Looks up fuel stations through the service's shared greenDAO session by name, city or a
 * latitude/longitude box. searchStations wraps each match with its great-circle distance from a
 * given position and sorts the wrapped list. Both box searches treat the radius as degrees on each
 * axis rather than a distance.
 */
package it.elredex.smartcontrol.bo;

import android.location.Location;

import org.greenrobot.greendao.query.QueryBuilder;

import it.elredex.smartcontrol.dao.Stations;
import it.elredex.smartcontrol.dao.StationsDao;
import it.elredex.smartcontrol.dao.entity.StationsEstesa;
import it.elredex.smartcontrol.service.SmartControlService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StationsRepository {
    public Stations saveStation(Stations stazione){
        // Uses update, so the station must already be stored; it is not inserted.
        SmartControlService.getDaoSession().getStationsDao().update(stazione);
        return stazione;
    }

    public List findNearby(double latitude, double longitude, double degreeRadius){
        // The box spans the radius in degrees on each side: latitude 45.0 with radius 0.1 covers
        // 44.9 to 45.1. Only the matching station with the lowest id is returned, in a list of at
        // most one.
        List<Stations> matches = SmartControlService.getDaoSession().getStationsDao().queryBuilder().where(StationsDao.Properties.Latitude.between(latitude-degreeRadius,latitude+degreeRadius ),StationsDao.Properties.Longitude.between(longitude-degreeRadius,longitude+degreeRadius)).orderAsc(StationsDao.Properties.Id).limit(1).list();
        return matches;
    }

    public List searchStations(String name, String city, Location location, Double degreeRadius){
        List<StationsEstesa> result = new ArrayList<>();
        Double latitude = null;
        Double longitude = null;

        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
         }
        List<Stations> stationsList = queryStations(name,city,latitude,longitude,degreeRadius);

        for (Stations station : stationsList) {
            // Stays -1 when no position is given, marking the distance as unknown before sorting.
            double distanceInKm = -1;

            if (location != null) {
                // Calcola la distanza tra le due posizioni in km
                double r = 6372.795477598;
                double f1 = location.getLatitude() * Math.PI / 180 ;
                double f2 = ( station.getLatitude() * Math.PI / 180);
                double a1 = location.getLongitude() * Math.PI / 180;
                double a2 = ( station.getLongitude() * Math.PI / 180);
                double dAngle = Math.abs(a1 - a2);
                double p1 = Math.sin(f1);
                double p2 = Math.sin(f2);
                double p3 = Math.cos(f1);
                double p4 = Math.cos(f2);
                double p5 = Math.cos(dAngle);
                // Spherical law of cosines on a sphere of radius 6372.795477598 km. Two equator
                // points one degree of longitude apart give acos(cos 1°) = 0.017453 rad, about
                // 111.2 km.
                distanceInKm = r * (Math.acos((p1*p2)+(p3*p4*p5)));
            }
            StationsEstesa stazioneWithDist = new StationsEstesa(station, distanceInKm);
            result.add(stazioneWithDist);
        }

        // Ordered by the natural ordering that StationsEstesa defines.
        Collections.sort(result);
        return result;
    }

    public List queryStations(String name, String city, Double latitude, Double longitude, Double degreeRadius){
        // cerco al massimo 100 stazioni, se non si specifica un nome o una città
        Integer limit =  ((name == null || name.isEmpty()) && (city==null || city.isEmpty())) ? 100 : null;

        List<Stations> stationsList;
        QueryBuilder queryBuilder = SmartControlService.getDaoSession().getStationsDao().queryBuilder();

        if (name != null && !name.isEmpty())
            queryBuilder.where(StationsDao.Properties.Name.like("%"+name+"%"));
        if (city != null &&  !city.isEmpty())
            queryBuilder.where(StationsDao.Properties.CityName.like("%"+city+"%"));
        if (latitude != null && longitude != null && degreeRadius != null)
            queryBuilder.where(StationsDao.Properties.Latitude.between(latitude-degreeRadius,latitude+degreeRadius ),StationsDao.Properties.Longitude.between(longitude-degreeRadius,longitude+degreeRadius)).orderAsc(StationsDao.Properties.Id).list();
        if (limit !=null)
            queryBuilder.limit(limit.intValue());
        stationsList = queryBuilder.list();
        return stationsList;
    }

}
