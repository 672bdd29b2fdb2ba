/*
 * Empty serializable type; because unknown properties are ignored, any JSON object maps to it with
 * its contents dropped.
 */
package tw.elbeza.minime.common.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ColonyBindResultModel implements Serializable {
}
