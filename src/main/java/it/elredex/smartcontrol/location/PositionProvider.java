package it.elredex.smartcontrol.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

/**
 *Interfaccia da implementare per qualunque fornitore di posizione (GPS reale o simulata).
 */
public abstract interface PositionProvider
{  
  
  public abstract Location getLocation();

  /**
   * Avvia l'ascolto degli aggiornamenti di posizione
   * @param handler
   * @param applicationContext
   */
  public abstract void startListening(Handler handler, Context applicationContext);
  
  /**
   * Termina l'ascolto degli aggiornamenti di posizione
   * @param handler
   * @param context
   */
  public abstract void stopListening(Handler handler, Context context);
  
  /**
   * True when getLocation can be expected to return a position.
   */
  public boolean isEnabled();
 }
