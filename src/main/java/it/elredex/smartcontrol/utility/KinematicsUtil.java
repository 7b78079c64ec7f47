/*
 * Estimates engine power and torque from vehicle readings, keeping the last accepted speed reading
 * and a few values in static fields between calls. calculatePowerCV takes the current and the
 * earlier speed measurement from the live device connection and adds kinetic to aerodynamic power
 * over the interval. It then converts kilowatts to CV with the factor 1.36, and calculateTorque
 * turns such a power figure and an rpm into a torque. torqueToHp and torqueFromMaf keep no state.
 * Because the static fields are shared, the order of calculatePowerCV and calculateTorque calls
 * decides what maxRpm and lastSpeed hold.
 */
package it.elredex.smartcontrol.utility;

import android.util.Log;

import it.elredex.model.Measurement;
import it.elredex.smartcontrol.activity.SmartControlActivity;
import it.elredex.smartcontrol.data.ObdDeviceManager;
import it.elredex.smartcontrol.dao.ProfiloAuto;
import it.elredex.sound.NumberUtil;

import java.util.ArrayList;
import java.util.List;

public class KinematicsUtil {
	
	/**
	 * The speed measurement used as the earlier point in the next power calculation. It is
	 * replaced only by a sample taken at least 0.5 s after it.
	 */
	static Measurement lastReading = null;
	static List readings = new ArrayList();
	/**
	 * Holds the highest finite velocita_in_km passed to calculatePowerCV, and calculateTorque
	 * overwrites it with lastSpeed. calculateTorque itself only logs it.
	 */
	static Double maxRpm = null;
	/**
	 * Holds velocita_in_km from the last call that accepted a reading, or null when the last
	 * sample was too close in time.
	 */
	static Double lastSpeed = null;

	/**
	 * Computes kW as torque × rpm / 9549, then multiplies by 1.36. For example, 200 at 3000 rpm
	 * gives 62.83 kW and returns about 85.45.
	 */
	public static double torqueToHp(double rpm, double torque) {
		double potenza = (torque * rpm) / 9549; 
		Log.d("KinematicsUtil", "calcolaPotenzaCVByTorque: potenzaInKw="+potenza);
		return potenza * 1.36;
	}

	/**
	 * Result is 0.26 × (airFuelRatio / 14.7 × 43) / maf × 9549, multiplied by the profile's
	 * corrective divisor when NumberUtil reports it finite. For example, airFuelRatio 14.7 and maf
	 * 10 give an energy of 11.18 and a result of 10675.78.
	 */
	public static double torqueFromMaf(double maf, double airFuelRatio, double density, ProfiloAuto profiloAuto) {
		Double divisoreCorrettivoConsumi = null;
		if (profiloAuto != null && profiloAuto.getDivisoreCorrettivoConsumi() != null) {
			divisoreCorrettivoConsumi = profiloAuto.getDivisoreCorrettivoConsumi();
		}
		double result;
		double kdisel = 43;
		
		double kDensity = kdisel;
		
		double cilindrata = 0.26;
		
		double energyPerSingleCompustion = cilindrata * ((airFuelRatio/14.7) * kDensity);
		
		result = Double.NaN;
		
		// A maf of zero or below, or NaN, leaves the result NaN instead of dividing by it.
		if (maf > 0) {
			result = (energyPerSingleCompustion / maf) * 9549;
			if (NumberUtil.isFiniteNumber(divisoreCorrettivoConsumi)) {
				result *= divisoreCorrettivoConsumi;
			}
		}
		// Dots are replaced with commas, so the logged numbers use decimal commas.
		Log.d("KinematicsUtil", 
				"calculateTorqueByMAF: "+
		(maf+" "+
		airFuelRatio+" "+
		density+" "+
		energyPerSingleCompustion+" "+
		result).
		replaceAll("\\.",","));
		return result;
	}
	
	public static Double calculatePowerCV(double velocita_in_km, ProfiloAuto profiloAuto) {
		if (NumberUtil.isFiniteNumber(velocita_in_km)) {
			if (maxRpm == null || velocita_in_km > maxRpm) {
				maxRpm = velocita_in_km;
			}
		}
		if (profiloAuto == null) {
			return null;
		}
		
		// This reading period is only logged. The spacing of power samples is controlled by
		// deltaCampionamentoPotenza.
		double periodioDiLetturaVelocita = ( 1.0 /SmartControlActivity.deviceConnection.getReadsPerSecond(Integer.valueOf(13)));
		double deltaCampionamentoPotenza = 0.5; // secondi
		
		Log.d("KinematicsUtil", "calcolaPotenzaCV: periodioDiLetturaVelocita="+periodioDiLetturaVelocita+" deltaCampionamentoPotenza="+deltaCampionamentoPotenza);
		
		double peso = profiloAuto.getPesoComplessivo();
		Measurement param = SmartControlActivity.deviceConnection.getParameter(Integer.valueOf(10066192));
		
		Double litriMancantiSerbatoio = null;
		
		if (param != null && profiloAuto.getCapacitaSerbatoio() != null && param!= null && param.isValid()) {
            double currentValue = param.getValue();
            // Missing litres are the tank capacity minus the value of parameter 10066192. For
            // example, capacity 50 and a reading of 20 give 30 litres, which removes 25.5 from the
            // mass at 0.850, or 22.575 for fuel type "B".
            litriMancantiSerbatoio = (profiloAuto.getCapacitaSerbatoio() - currentValue);
		}		
		if (litriMancantiSerbatoio != null) {
			Log.d("KinematicsUtil", "calcolaPotenzaCV: litriMancantiSerbatoio="+litriMancantiSerbatoio);
			double pesoSpecificoCarburante = 0.850;
			if ("B".equals(profiloAuto.getAlimentazioneMotore())) {
				pesoSpecificoCarburante = 0.7525;
			}
			Log.d("KinematicsUtil", "calcolaPotenzaCV: pesoSpecificoCarburante="+pesoSpecificoCarburante);
			double pesoDaTogliere = (pesoSpecificoCarburante * litriMancantiSerbatoio);
			Log.d("KinematicsUtil", "calcolaPotenzaCV: pesoDaTogliere="+pesoDaTogliere);
			peso -= pesoDaTogliere;
			Log.d("KinematicsUtil", "calcolaPotenzaCV: al netto del carburante mancante massa="+peso);
		}
		
		double coefficiente_attrito_aerodinamico = 0.275;
		
		double densita_aria = 1.225;// kg/m3
		double aera_frontale = 3.5;// metri quadri
		
		Measurement p = null;
		
		// Simulated mode reads parameter 10066184 and uses its value unchanged. A real device
		// reads parameter 13 and divides by 3.6 to get metres per second.
		boolean simulated = ObdDeviceManager.isSimulated();
		
		if (simulated) {
			p = SmartControlActivity.deviceConnection.getParameter(Integer.valueOf(10066184));
		} else {
			p = SmartControlActivity.deviceConnection.getParameter(Integer.valueOf(13));
		}
    	// The stored lastReading takes priority. The connection's previous value is used only
    	// while no reading has been stored yet.
    	Measurement vecchiaVelocita = lastReading;
    	if (vecchiaVelocita == null) {
			if (simulated) {
				vecchiaVelocita = SmartControlActivity.deviceConnection.getPreviousParameter(Integer.valueOf(10066184));
			} else {
				vecchiaVelocita = SmartControlActivity.deviceConnection.getPreviousParameter(Integer.valueOf(13));
			}
    	}
    	
    	double v1 = 0;
    	double v0 = 0;
    	double dt = 0;
    	if (vecchiaVelocita != null && p != null) {
    		// Interval in seconds between the two readings' start dates. It stays 0 if either
    		// reading is missing, which makes the call return null.
    		dt = (double)(p.getStartDate().getTime() - vecchiaVelocita.getStartDate().getTime()) / 1000.0;
    		if (simulated) {
    			v1 = p.getValue();
    			v0 = vecchiaVelocita.getValue();    			
    		} else {
	    		v1 = (double)p.getValue() /3.6;// in metri al secondo
		        v0 = (double)vecchiaVelocita.getValue() /3.6;
    		}
    	}
        
        double potenzaInKw = 0;
        double dv = v1 - v0;
        if (dv > 0) {
	        if (dt >= deltaCampionamentoPotenza) {
	        	// Change in kinetic energy over dt, counted only while accelerating. For example,
	        	// mass 1500 with v0 10 m/s and v1 12 m/s over 1 s gives 1500 × 0.5 × 44 / 1000 =
	        	// 33 kW.
	        	potenzaInKw = peso * 0.5 * (Math.pow(v1, 2) - Math.pow(v0, 2)) / dt / 1000.0;
	        }            
        }
        
        // At 12 m/s this adds 0.5 × 3.5 × 1.225 × 0.275 × 1728 / 1000 ≈ 1.02 kW, so the example
        // totals about 34.02 kW.
        if (v1 > 0) {
        	// contributo dell'attrito aerodinamico in kW
        	potenzaInKw += 0.5 * aera_frontale * densita_aria * coefficiente_attrito_aerodinamico * Math.pow(v1, 3) / 1000.0;
        }
        
        // memorizzo la misura solo se non e' ambigua
        if (lastReading == null || dt >= deltaCampionamentoPotenza) {
        	// When lastReading was null, p is stored even if the sample is too close, so the first
        	// call seeds the reference reading.
        	lastReading = p;
        	lastSpeed = velocita_in_km;
        } else {
        	lastSpeed = null;
        }
        
        // Samples less than 0.5 s apart give no power value, and the caller gets null.
        if (dt < deltaCampionamentoPotenza) {
        	return null;
        }
        Log.d("KinematicsUtil", "calcolaPotenzaCV: potenzaInKw="+potenzaInKw+" v1="+v1+" dv="+dv+" dt="+dt);
        // For example, 34.02 kW returns about 46.27 CV.
        return potenzaInKw * 1.36;
	}

	/**
	 * Computes torque as kW × 1000 / (rpm × 2π / 60). For example, 46.27 CV at 3000 rpm is 34.02
	 * kW over 314.16 rad/s, about 108.3. An rpm of 0 gives an infinite or NaN double, not an
	 * exception.
	 */
	public static double calculateTorque(double rpm, double potenzaInCV) {
		
		double result = 0;
		
		if (maxRpm != null && maxRpm > rpm) {
			Log.d("KinematicsUtil", "calculateTorque: numeroGiriMax="+maxRpm+" rpm="+rpm);
		}
		double potenzaInKw = potenzaInCV / 1.36;
		
		result = (potenzaInKw * 1000) / ((rpm * (Math.PI * 2)) / 60);
		Log.d("KinematicsUtil", "calculateTorque: torque="+result+" rpm="+rpm+" potenzaInKw="+potenzaInKw);
		
		// Copies lastSpeed into maxRpm, so the next calculatePowerCV compares new speeds against
		// this value.
		if (lastSpeed != null) {
			maxRpm = lastSpeed;
		}
		return result;
	}

}
