package ixdevia.desaypatterns.patterns;

public class UserBirthday {
}
