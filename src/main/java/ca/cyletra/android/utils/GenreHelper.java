/*
 * Picks the genre that matches a lineup context, and parses genre lists from JSON text with
 * Jackson.
 */
package ca.cyletra.android.utils;

import ca.cyletra.android.models.Genre;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

public class GenreHelper {

    public static Genre getContextualGenre(ArrayList<Genre> webradioGenre,ArrayList<Genre> lineupGenreContext ) {

        Genre output =null;
        // With no context, the first web-radio genre is used only when the list has more than one
        // entry; otherwise the result stays null.
        if( lineupGenreContext==null && webradioGenre.size()>1) {
            output=webradioGenre.get(0);
        } else if (lineupGenreContext != null) {
            for(Genre lineupGenre :lineupGenreContext)  {
                for (Genre genre : webradioGenre) {
                    if (genre.getId().equalsIgnoreCase(lineupGenre.getId())){
                        output=genre;
                        // The break leaves only the inner loop, so a later lineup genre can
                        // overwrite the match: lineup [A, B] against [B, A] returns B. Ids are
                        // compared ignoring case.
                        break;
                    }
                }
            }
        }
        return output;
    }


    public static ArrayList<Genre> getGenres(String jSonInput) throws Exception {

        ArrayList<Genre> output = new ArrayList<>();
        ObjectMapper mapper = new ObjectMapper();


        try {
            JsonNode root = mapper.readTree(jSonInput);
            if (root.isArray()) {
                for (final JsonNode objNode : root) {
                    // A JSON Pointer lookup; a missing field gives a missing node whose text is
                    // empty. A root that isn't an array gives an empty list.
                    String id = objNode.at("/id").asText();
                    String name = objNode.at("/name").asText();

                    output.add(new Genre(id, name));
                }
            }
        } catch (Exception ex) {
            // The parse error is replaced by a plain Exception that does not carry its cause.
            throw new Exception("error with the json parser");
        }

        return output;
    }

}
