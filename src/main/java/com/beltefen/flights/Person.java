/*
 * Plain record of one traveller's status, first and last name and birthday, filled field by field
 * or through the four-argument constructor.
 */
package com.beltefen.flights;

public class Person {

	// Declare variables & objects
    public String Status;
    public String FirstName;
    public String Lastname;
    public String BirthDay;

    // Constructors
    public Person() {
    }

    public Person(String status,String FirstName, String Lastname, String BirthDay) {
        this.Status = status;
        this.FirstName = FirstName;
        this.Lastname = Lastname;
        this.BirthDay = BirthDay;
    }
}
