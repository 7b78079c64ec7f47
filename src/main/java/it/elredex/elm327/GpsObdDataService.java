/*
 * Serves measurements with no device behind them: each result comes from getFormula, gets a fixed
 * value and the current time, and only mode 1 queries are answered. The constructor fills the
 * inherited cache with a fixed set of identifiers, each mapped to true.
 */
package it.elredex.elm327;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import it.elredex.model.Measurement;
import it.elredex.exception.ChainedException;
import it.elredex.obd.ObdDataSource;

/**
 * Implementazione di {@link ObdDataSource} che ottiene i parametri dal GPS
 */
public class GpsObdDataService extends AbstractObdIiService implements
    ObdDataSource {

  private List pidList = new ArrayList();

  private boolean converter;

  public GpsObdDataService() {

    cache = new HashMap();

    cache.put(0x00999907, true);

    cache.put(0x00999906, true);

    cache.put(0x00999905, true);

    cache.put(0x00999908, true);

    cache.put(0x00999910, true);

    cache.put(0x00999904, true);
    cache.put(0x00999912, true);

    this.converter = true;

  }

  @Override
  public Measurement getCurrentParameter(Integer formulaId) throws ChainedException {
    try {
      Measurement measurement = getFormula(formulaId);

      // Only formula id 0xC gets a fixed number; every other id gets NaN, whatever getFormula put
      // there.
      if (formulaId == 0xC) {
        measurement.setValue(1.0000000031710769e-29);
      } else {
        measurement.setValue(Double.NaN);
      }
      // The timestamp is taken on each call.
      measurement.setStartDate(new Date());
      return measurement;

    } catch (Exception e) {
      // Any failure, including one from getFormula, is wrapped with its message attached.
      throw new ChainedException("Si \u00e8 verificato l'errore " + e.getMessage(),
          e);
    }
  }

  @Override
  public Measurement getMeasurement(Integer mode, Integer pid)
      throws ChainedException {

    // Any mode other than 1 is rejected before lookup; for mode 1 the pid is used directly as the
    // formula id.
    if (mode != 1) {
      throw new ChainedException("mode " + mode
          + " non gestito dall'implementazione GPSDataOBDIIServiceImpl");
    }

    return getCurrentParameter(pid);
  }

  @Override
  public void disconnect() {
    // vuoto
  }

  @Override
  public String getDescription() {
    return "";
  }

}
